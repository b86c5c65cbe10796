/*
 * Holds view ids as public static ints copied from R.id under the same names when the class
 * initializes. There is no logic here, so each value is only as current as the R class it was
 * compiled against.
 */
package app.ui.resources;

import com.arihant.publication.R;

/** View ids read by GridItemBinding and MainScreenBinding. */
public final class ElementIds {
    /**
     * Names mirror R.id exactly, including the Id suffix that most of them carry, so a field name
     * can be searched for directly in the layout XML.
     */
    public static final int badgeImageId = R.id.badgeImageId;
    public static final int cardOneId = R.id.cardOneId;
    public static final int iconImageId = R.id.iconImageId;
    public static final int thumbnailImageId = R.id.thumbnailImageId;
    public static final int cardTwoId = R.id.cardTwoId;
    public static final int cardThreeId = R.id.cardThreeId;
    public static final int countTextId = R.id.countTextId;
    public static final int dateTextId = R.id.dateTextId;
    public static final int priceTextId = R.id.priceTextId;
    public static final int ratingTextId = R.id.ratingTextId;
    public static final int subtitleTextId = R.id.subtitleTextId;
    public static final int titleTextId = R.id.titleTextId;
    /**
     * These four have no Id suffix because their R.id names have none; the constant names are
     * copied as they stand.
     */
    public static final int bookcoverimagelibrary = R.id.bookcoverimagelibrary;
    public static final int textOriginalPrice = R.id.textOriginalPrice;
    public static final int btnShopAddToCart = R.id.btnShopAddToCart;
    public static final int tvBookType = R.id.tvBookType;
    public static final int searchInputId = R.id.searchInputId;
    public static final int appBarId = R.id.appBarId;
    public static final int tabLayoutId = R.id.tabLayoutId;
    public static final int collapsingToolbarId = R.id.collapsingToolbarId;
    public static final int headerLayoutId = R.id.headerLayoutId;
    public static final int titleViewId = R.id.titleViewId;
    /**
     * This is a separate id from progressBar in app.ui.ViewIds: that one reads R.id.progressBar,
     * and this one reads R.id.progressBarId.
     */
    public static final int progressBarId = R.id.progressBarId;
    public static final int iconOneId = R.id.iconOneId;
    public static final int iconTwoId = R.id.iconTwoId;
    public static final int iconThreeId = R.id.iconThreeId;
    public static final int bannerLayoutId = R.id.bannerLayoutId;
    public static final int cardViewId = R.id.cardViewId;
    public static final int sectionOneLayoutId = R.id.sectionOneLayoutId;
    public static final int sectionTwoLayoutId = R.id.sectionTwoLayoutId;
    public static final int actionLayoutId = R.id.actionLayoutId;
    public static final int footerLayoutId = R.id.footerLayoutId;
    public static final int footerTwoLayoutId = R.id.footerTwoLayoutId;
    public static final int loadingAnimationId = R.id.loadingAnimationId;
    public static final int loadingIndicatorId = R.id.loadingIndicatorId;
    public static final int emptyLayoutId = R.id.emptyLayoutId;
    public static final int errorLayoutId = R.id.errorLayoutId;
    public static final int filterSpinnerId = R.id.filterSpinnerId;
    public static final int listViewId = R.id.listViewId;
    public static final int gridViewId = R.id.gridViewId;
    public static final int shimmerLayoutId = R.id.shimmerLayoutId;
    public static final int spinnerOneId = R.id.spinnerOneId;
    public static final int spinnerTwoId = R.id.spinnerTwoId;
    public static final int spinnerThreeId = R.id.spinnerThreeId;
    public static final int spinnerFourId = R.id.spinnerFourId;
    public static final int refreshLayoutId = R.id.refreshLayoutId;
    public static final int statusTextId = R.id.statusTextId;
    public static final int toolbarId = R.id.toolbarId;
    public static final int viewPagerId = R.id.viewPagerId;
}
