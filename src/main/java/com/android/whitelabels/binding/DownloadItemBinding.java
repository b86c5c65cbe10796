/*
 * Holds direct references to the views of one download row: title, author and chapter texts, the
 * progress bar, the pause, start and cancel controls, the delete checkbox and the video thumbnail
 * area, plus the bound download model. The constructor receives views that are already resolved
 * from the inflated layout. It passes the binding component, root and local field count to the
 * data binding base class, then stores each view in a final field. The model field is left for a
 * subclass to set and to push into the views when bindings run.
 */
package com.android.whitelabels.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.android.wslibrary.models.DownloadItemModel;

/**
 * Abstract so that a subclass supplies the resolved views and the update logic; callers reach
 * views directly through the public fields and treat item as the source of the texts and progress
 * shown.
 */
public abstract class DownloadItemBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout bookDetails;

    @NonNull
    public final TextView bookTitle;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final LinearLayout cancelHolder;

    @NonNull
    public final RelativeLayout cancelProgressLayout;

    @NonNull
    public final LinearLayout chapterTitleLayout;

    @NonNull
    public final TextView chapterLabel;

    @NonNull
    public final TextView chapterTitle;

    @NonNull
    public final LinearLayout courseTitleLayout;

    @NonNull
    public final TextView bookSubtitle;

    @NonNull
    public final AppCompatCheckBox deleteCheckbox;

    @NonNull
    public final CardView downloadCardView;

    @NonNull
    public final TextView downloadTextView;

    @NonNull
    public final TextView fileSize;

    @NonNull
    public final ProgressBar downloadProgress;

    @NonNull
    public final AppCompatImageView cancelImage;

    @NonNull
    public final AppCompatImageView pauseImage;

    @NonNull
    public final AppCompatImageView startImage;

    @NonNull
    public final RelativeLayout optionsLayout;

    @NonNull
    public final RelativeLayout pauseLayout;

    @NonNull
    public final TextView pauseTextView;

    @NonNull
    public final TextView authorName;

    @NonNull
    public final RelativeLayout startDownloadLayout;

    @NonNull
    public final RelativeLayout itemLayout;

    @NonNull
    public final LinearLayout videoLayout;

    @NonNull
    public final ImageView videoThumbnail;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final RelativeLayout videoThumbnailLayout;

    /**
     * Bindable so its changes can be announced through the data binding property-change mechanism;
     * it starts null, and DownloadItemBindingImpl shows a null model as empty texts and zero
     * progress.
     */
    @Bindable
    protected DownloadItemModel item;

    /**
     * Arguments are matched by position, and nine of them are TextViews, so passing two of those
     * in the wrong order still compiles but wires the wrong view to a field; the fields are
     * annotated non-null, so callers are expected to pass a real view for each.
     */
    protected DownloadItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  RelativeLayout bookDetails, TextView bookTitle, View bottomLine, LinearLayout cancelHolder,
                                  RelativeLayout cancelProgressLayout, LinearLayout chapterTitleLayout, TextView chapterLabel,
                                  TextView chapterTitle, LinearLayout courseTitleLayout, TextView bookSubtitle,
                                  AppCompatCheckBox deleteCheckbox, CardView downloadCardView, TextView downloadTextView,
                                  TextView fileSize, ProgressBar downloadProgress, AppCompatImageView cancelImage,
                                  AppCompatImageView pauseImage, AppCompatImageView startImage, RelativeLayout optionsLayout,
                                  RelativeLayout pauseLayout, TextView pauseTextView, TextView authorName,
                                  RelativeLayout startDownloadLayout, RelativeLayout itemLayout, LinearLayout videoLayout,
                                  ImageView videoThumbnail, TextView durationText, RelativeLayout videoThumbnailLayout) {
        // The base class is initialised before any field is assigned; DownloadItemBindingImpl
        // passes 0 as the local field count.
        super (_bindingComponent, _root, _localFieldCount);
        this.bookDetails = bookDetails;
        this.bookTitle = bookTitle;
        this.bottomLine = bottomLine;
        this.cancelHolder = cancelHolder;
        this.cancelProgressLayout = cancelProgressLayout;
        this.chapterTitleLayout = chapterTitleLayout;
        this.chapterLabel = chapterLabel;
        this.chapterTitle = chapterTitle;
        this.courseTitleLayout = courseTitleLayout;
        this.bookSubtitle = bookSubtitle;
        this.deleteCheckbox = deleteCheckbox;
        this.downloadCardView = downloadCardView;
        this.downloadTextView = downloadTextView;
        this.fileSize = fileSize;
        this.downloadProgress = downloadProgress;
        this.cancelImage = cancelImage;
        this.pauseImage = pauseImage;
        this.startImage = startImage;
        this.optionsLayout = optionsLayout;
        this.pauseLayout = pauseLayout;
        this.pauseTextView = pauseTextView;
        this.authorName = authorName;
        this.startDownloadLayout = startDownloadLayout;
        this.itemLayout = itemLayout;
        this.videoLayout = videoLayout;
        this.videoThumbnail = videoThumbnail;
        this.durationText = durationText;
        this.videoThumbnailLayout = videoThumbnailLayout;
    }
}
