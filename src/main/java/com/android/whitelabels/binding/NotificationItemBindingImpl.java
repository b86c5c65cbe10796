/*
 * Shows a NotificationModel's sender, sent time and message in a notification row. The constructor
 * resolves seven view slots, keeps the root frame and sender text as private fields beside the
 * inherited views, clears the bound views' tags and marks everything dirty. setNotification stores
 * the model and requests a rebind. executeBindings, using the same lock-protected dirty flags as
 * the setter, then copies the three strings into the text views.
 */
package com.android.whitelabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.android.wslibrary.models.NotificationModel;
import com.arihant.publication.R;

public class NotificationItemBindingImpl extends NotificationItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 4 to 6 are the unbound views found by id; slots 0 to 3 are the root and the three
        // text views, so mapBindings is given 7 slots.
        sViewsWithIds.put(R.id.swipeLayout, 4);
        sViewsWithIds.put(R.id.notificationImageView, 5);
        sViewsWithIds.put(R.id.optionsImageView, 6);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Held only in this subclass rather than in the base class, so the sender text is not
     * reachable through the public fields.
     */
    @NonNull
    private final TextView senderText;

    public NotificationItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NotificationItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.senderText = (android.widget.TextView) bindings[1];
        this.senderText.setTag(null);
        this.sentTimeText.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        markDirty();
    }

    // bit 0: bound variable changed, bit 1: rebind everything
    private long mDirtyFlags = -1L;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 3, the id setNotification announces; other ids return false and
     * change nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setNotification((NotificationModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NotificationModel notification = this.notification;
        java.lang.String notificationSender = null;
        java.lang.String notificationSentTime = null;
        java.lang.String notificationMessage = null;

        // Either dirty bit makes the three getters run; with a null model all three strings stay
        // null and each text view is cleared. With flags 0, as right after a completed pass, no
        // view is written.
        if ((dirtyFlags & 0x3L) != 0) {



                if (notification != null) {
                    // read notification.sender
                    notificationSender = notification.getSender();
                    // read notification.message
                    notificationMessage = notification.getMessage();
                    // read notification.sentTime
                    notificationSentTime = notification.getSentTime();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.senderText, notificationSender);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sentTimeText, notificationSentTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, notificationMessage);
        }
    }
    /**
     * The field is written first and bit 0 is set under the lock, so a pass that already took its
     * snapshot is followed, after requestRebind, by one that sees the new model.
     */
    public void setNotification(@Nullable NotificationModel Notification) {
        this.notification = Notification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
}
