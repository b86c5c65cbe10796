/*
 * Wires a download row to a DownloadItemModel. The constructor resolves the views into a 28-slot
 * array, setItem records a new model and requests a rebind, and executeBindings copies the model's
 * chapter title, book name, size, download percentage, author and duration into the views. One
 * dirty-flag word, guarded by synchronizing on the binding, is shared by the setter, markDirty,
 * hasPendingBindings and executeBindings.
 */
package com.android.whitelabels.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.android.wslibrary.models.DownloadItemModel;
import com.arihant.publication.R;

public class DownloadItemBindingImpl extends DownloadItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views with an id but no bound value get slots 7 to 27; slots 0 to 6 hold the root and
        // the six model-driven views, whose tags the constructor later clears.
        sViewsWithIds.put(R.id.downloadCardView, 7);
        sViewsWithIds.put(R.id.videolayout, 8);
        sViewsWithIds.put(R.id.videothumbnaillayout, 9);
        sViewsWithIds.put(R.id.videolinkthumbnail, 10);
        sViewsWithIds.put(R.id.bottomLine, 11);
        sViewsWithIds.put(R.id.bookDetails, 12);
        sViewsWithIds.put(R.id.courseTitleLayout, 13);
        sViewsWithIds.put(R.id.booktitle, 14);
        sViewsWithIds.put(R.id.chapterTitleLayout, 15);
        sViewsWithIds.put(R.id.chapterlabel, 16);
        sViewsWithIds.put(R.id.optionslayout, 17);
        sViewsWithIds.put(R.id.deleteCheckbox, 18);
        sViewsWithIds.put(R.id.cancelHolder, 19);
        sViewsWithIds.put(R.id.cancel_progress_layout, 20);
        sViewsWithIds.put(R.id.optionCancelImgView, 21);
        sViewsWithIds.put(R.id.pauseLayout, 22);
        sViewsWithIds.put(R.id.optionPauseImgView, 23);
        sViewsWithIds.put(R.id.pauseTextView, 24);
        sViewsWithIds.put(R.id.startDownloadLayout, 25);
        sViewsWithIds.put(R.id.optionStartImgView, 26);
        sViewsWithIds.put(R.id.downloadTextView, 27);
    }

    public DownloadItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 28 covers indices 0 to 27, one more than the largest index in the table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to its field type and passed by position, for example slot 1 becomes
     * durationText and slot 0 the root itemLayout; a view of another class in that slot throws
     * ClassCastException.
     */
    private DownloadItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[9]
            );
        this.chapterTitle.setTag(null);
        this.bookSubtitle.setTag(null);
        this.fileSize.setTag(null);
        this.downloadProgress.setTag(null);
        this.authorName.setTag(null);
        this.itemLayout.setTag(null);
        this.durationText.setTag(null);
        setRootTag(root);
        // markDirty sets the full-rebind bit, so the first pass fills every view even when no
        // model has been set.
        markDirty();
    }

    // bit 0: bound variable changed, bit 1: rebind everything
    private long mDirtyFlags = -1L;
    /**
     * Returns true before the first pass because the flags start as -1, and afterwards only while
     * a setItem or markDirty has not yet been bound.
     */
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
     * Only variable id 2, the id that setItem announces, is accepted; any other id returns false
     * and leaves the model unchanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setItem((DownloadItemModel) variable);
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
        // Copying and zeroing the flags inside the lock means a setItem arriving during the pass
        // sets a fresh bit and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DownloadItemModel item = this.item;
        java.lang.String itemChapterTitle = null;
        java.lang.String itemBookName = null;
        java.lang.String itemSize = null;
        int itemDownloadPercentage = 0;
        java.lang.String itemAuthorName = null;
        java.lang.String itemDuration = null;

        // Mask 0x3 covers both bits, so a model change (1) or a full rebind (2) re-reads the
        // model, and with flags 0 nothing is written. A null model leaves the strings null and the
        // percentage 0, which clears the texts and resets the progress bar.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.bookName
                    itemBookName = item.getBookName();
                    // read item.authorName
                    itemAuthorName = item.getAuthorName();
                    // read item.duration
                    itemDuration = item.getDuration();
                    // read item.size
                    itemSize = item.getSize();
                    // read item.chapterTitle
                    itemChapterTitle = item.getChapterTitle();
                    // read item.downloadPercentage
                    itemDownloadPercentage = item.getDownloadPercentage();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chapterTitle, itemChapterTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bookSubtitle, itemBookName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fileSize, itemSize);
            this.downloadProgress.setProgress(itemDownloadPercentage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.authorName, itemAuthorName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, itemDuration);
        }
    }
    /**
     * Stores the model, sets bit 0 under the lock, announces id 2 and schedules a rebind; the
     * views change only when executeBindings later runs.
     */
    public void setItem(@Nullable DownloadItemModel Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
}
