/*
 * Holds the int view ids used by the binding classes. The first three are fixed numbers; the rest
 * are taken from R.id fields. DetailContentBinding and FragmentContainerBinding find their views
 * through these fields, so a layout lacking one of these ids makes their bind throw
 * NullPointerException.
 */
package app.ui.resources;

import com.arihant.publication.R;

public final class ViewIds {
    public static final int cardImageView = 2131230857;
    public static final int cardTitleView = 2131230955;
    public static final int cardSubtitleView = 2131230956;
    /** The same id as app.ui.layout.ViewIds.fragmentContainer, where PaymentAct adds its fragment. */
    public static final int fragmentContainerId = R.id.fragmentContainer;
    public static final int includedHeaderId = R.id.includedHeaderId;
    public static final int actionButtonId = R.id.actionButtonId;
    public static final int contentLayoutId = R.id.contentLayoutId;
    public static final int thumbnailImageId = R.id.thumbnailImageId;
    public static final int infoLayoutId = R.id.infoLayoutId;
    public static final int authorTextId = R.id.authorTextId;
    public static final int dateTextId = R.id.dateTextId;
    public static final int descriptionTextId = R.id.descriptionTextId;
    public static final int priceTextId = R.id.priceTextId;
    public static final int subtitleTextId = R.id.subtitleTextId;
    public static final int titleTextId = R.id.titleTextId;
}
