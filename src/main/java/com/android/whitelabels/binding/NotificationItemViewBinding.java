/*
 * Binds a NotificationModel's title, body and sent time to the three text views of
 * notification_item_view. setNotification stores the model, flags it dirty and asks for a rebind.
 * The data binding framework then calls executeBindings, which takes and clears the flags under a
 * lock and copies the texts. The swipe layout is exposed for the list code, while the root and the
 * texts stay private.
 */
package com.android.whitelabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.android.wslibrary.models.NotificationModel;
import com.arihant.publication.R;

/**
 * Data binding of notification_item_view: one stored push notification's title, body and sent
 * time, in a swipe layout.
 */
public class NotificationItemViewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists only views that have an id but no binding expression; here that is swipeLayout, placed
     * in slot 4.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root, 1 to 3 the bound title, body and sent-time texts.
        sViewsWithIds.put(R.id.swipeLayout, 4);
    }
    @NonNull
    public final LinearLayout swipeLayout;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView bodyText;
    @NonNull
    private final TextView sentTimeText;

    @Nullable
    protected NotificationModel notification;

    public NotificationItemViewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 5 slots from the view tree, matching the tagged bound views to slots 0
        // to 3 and finding swipeLayout by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NotificationItemViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (FrameLayout) bindings[0];
        // The tags only served mapBindings, so each one is cleared once its view is held.
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.bodyText = (TextView) bindings[2];
        this.bodyText.setTag(null);
        this.sentTimeText = (TextView) bindings[3];
        this.sentTimeText.setTag(null);
        this.swipeLayout = (LinearLayout) bindings[4];
        setRootTag(root);
        // Setting the flags to 2 makes the first executeBindings write all three texts, even
        // before a notification is set.
        markDirty();
    }

    // bit 0: bound variable changed, bit 1: rebind everything
    private long mDirtyFlags = -1L;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // 3 is the notification variable, as in chat_message_item_view.
        if (3 == variableId) {
            // A value that is not a NotificationModel fails this cast with ClassCastException.
            setNotification((NotificationModel) variable);
            return true;
        }
        return false;
    }

    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NotificationModel notification = this.notification;
        String title = null;
        String body = null;
        String sentTime = null;
        // Either flag bit triggers a full copy; with a null notification the texts stay null and
        // the views are cleared.
        if ((dirtyFlags & 0x3L) != 0 && notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
            sentTime = notification.getSentTime();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyText, body);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sentTimeText, sentTime);
        }
    }

    public void setNotification(@Nullable NotificationModel Notification) {
        this.notification = Notification;
        synchronized(this) {
            // Bit 0 is ORed in so that a pending full rebind, flagged by bit 1, is kept.
            mDirtyFlags |= 0x1L;
        }
        // Property id 3 matches the id that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
}
