/*
 * Wraps one inflated page layout whose root is a CoordinatorLayout and exposes 103 views found
 * under that root, plus one nested ItemDetailBinding, as public final fields, so callers can use
 * them without their own lookups. inflate builds the tree from LayoutIds.page, adds it to a parent
 * when asked, and hands the root to bind. bind resolves the IDs from ViewIds against that root in
 * a fixed order: first a group of 21 views, then a chain of 83 lookups. It calls the private
 * constructor only when every ID is found with its declared type. The first absent ID ends the
 * search with a NullPointerException that names that ID's resource, and getRoot later returns the
 * root that bind was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.page.ViewIds;
import app.ui.page.LayoutIds;
import app.ui.binding2.ItemDetailBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

/**
 * Final, with a private constructor, so bind and inflate are the only ways to get an instance, and
 * every instance has passed the presence and type check in bind. All fields are final and set
 * once. The class holds view references only and never reassigns them, so whatever callers change
 * lives on the views themselves, not in this object.
 */
public final class PageBinding implements ViewBinding {

    /**
     * Private, unlike the other fields, and read through getRoot. It is the very object passed to
     * bind, narrowed by a cast that runs only after every lookup has succeeded. A root of any
     * other class therefore fails with ClassCastException rather than with the missing-view
     * NullPointerException that bind throws.
     */
    private final CoordinatorLayout rootView;
    /**
     * Typed LottieAnimationView, so the layout must put that class or a subclass under this ID. It
     * is the first lookup of the nested chain in bind, which starts after the 21-view group. If it
     * is absent, none of the later views of the chain is looked up and the error names this ID.
     */
    public final LottieAnimationView loadingAnimation;
    /**
     * Shares its type with loadingAnimation but resolves its own ID. bind checks only that each ID
     * exists and has the declared class. If the layout swapped the IDs of the two animations,
     * binding would still succeed and each field would hold the other view.
     */
    public final LottieAnimationView emptyAnimation;
    /**
     * Resolved by ID anywhere under the root. bind does not check that the AppBarLayout is a
     * direct child of the root or of any particular parent, only that it exists and is an
     * AppBarLayout or a subclass.
     */
    public final AppBarLayout appBar;
    /**
     * Declared as WSTextView rather than TextView, so the layout must use that class or a subclass
     * here. A stock TextView under this ID compiles, then fails with ClassCastException at the
     * assignment in bind, before the null test is reached.
     */
    public final WSTextView titleText;
    /**
     * An ImageView field also accepts subclasses such as ImageButton, so the layout may use
     * either. A view of an unrelated class under this ID makes bind throw ClassCastException
     * instead of reporting the view as missing.
     */
    public final ImageView backButton;
    /**
     * A RelativeLayout, distinct from headerRow, which is a LinearLayout under another ID. Both
     * are required, and turning this one into a LinearLayout in the layout would fail the cast in
     * bind.
     */
    public final RelativeLayout headerContainer;
    /**
     * The binding only hands the TabLayout over; nothing in this class adds tabs or listeners, so
     * the code that uses the binding must fill it.
     */
    public final TabLayout tabs;
    /**
     * One of four separately required share-named views, alongside iconShare, shareRow and
     * shareCard. Each has its own ID, so removing any one of them from the layout makes bind
     * throw, even while the others are still present.
     */
    public final ImageView shareButton;
    /**
     * Only its presence and class are enforced. bind does not require the views held in other
     * fields to sit inside this container, since each field is found by its own search from the
     * root.
     */
    public final RelativeLayout contentContainer;
    /**
     * A CardView with no link in code to summaryLabel. The two are separate IDs, and bind never
     * checks that the label is inside this card.
     */
    public final CardView summaryCard;
    /**
     * Typed CoordinatorLayout like the root, but a separate field resolved by its own ID in bind.
     * Code that needs the root should use getRoot rather than assume this field points at it.
     */
    public final CoordinatorLayout coordinator;
    /**
     * Distinct from footerRow: this one is a RelativeLayout and footerRow a LinearLayout, each
     * under its own ID, and bind checks both.
     */
    public final RelativeLayout footerContainer;
    /**
     * The only field that holds a binding instead of a view. bind finds the included subtree's top
     * view by ID and passes it to ItemDetailBinding.bind, so the views inside that subtree are
     * reached as members of this object, and anything further about them is decided there.
     */
    public final ItemDetailBinding includedToolbar;
    /**
     * A FrameLayout that bind requires to exist but not to have children, so an empty FrameLayout
     * in the layout satisfies the check.
     */
    public final FrameLayout adContainer;
    /**
     * Typed EditText, so a plain TextView under this ID fails the cast in bind, even though
     * EditText extends TextView. The reverse case, an EditText placed where a TextView field is
     * expected, binds without error.
     */
    public final EditText searchInput;
    public final ImageView clearButton;
    /**
     * Another WSTextView field. Like titleText, it rejects a plain TextView through the cast in
     * bind.
     */
    public final WSTextView subtitleText;
    /**
     * Separate from banner, which is a RelativeLayout under its own ID. This one must be a
     * FrameLayout, and bind requires both to be present.
     */
    public final FrameLayout bannerContainer;
    /**
     * Must be a CollapsingToolbarLayout. The binding does not link it to appBar or scrollView;
     * each is a separate lookup by ID, so their nesting in the layout is not verified here.
     */
    public final CollapsingToolbarLayout collapsingToolbar;
    /**
     * First of five ImageView fields that bind looks up back to back in the order iconFavorite,
     * iconShare, iconMore, iconDownload, iconEdit. If two of them are missing, the error names
     * whichever comes first in that order.
     */
    public final ImageView iconFavorite;
    public final ImageView iconShare;
    public final ImageView iconMore;
    public final ImageView iconDownload;
    public final ImageView iconEdit;
    /**
     * A LinearLayout with no link in code to libraryActionsContainer or purchaseActionsContainer,
     * which bind finds in its first group. All three are required.
     */
    public final LinearLayout actionRow;
    public final LinearLayout detailRow;
    /**
     * Container only. priceText, listPriceText and mrpText are separate TextView fields with their
     * own IDs, and bind does not require them to sit inside this RelativeLayout.
     */
    public final RelativeLayout priceContainer;
    public final RelativeLayout ratingContainer;
    public final LinearLayout infoRow;
    /**
     * An AVLoadingIndicatorView, required together with the two Lottie animations and the three
     * shimmer layouts. bind demands each of them whatever the screen later shows, because presence
     * is checked without regard to use.
     */
    public final AVLoadingIndicatorView loadingIndicator;
    public final LinearLayout tagRow;
    public final LinearLayout authorRow;
    public final LinearLayout dateRow;
    public final LinearLayout statsRow;
    /**
     * Must be androidx NestedScrollView or a subclass. That class extends FrameLayout rather than
     * ScrollView, so a platform ScrollView under this ID fails the cast in bind.
     */
    public final NestedScrollView scrollView;
    public final LinearLayout commentRow;
    public final LinearLayout likeRow;
    public final LinearLayout shareRow;
    public final LinearLayout saveRow;
    /**
     * Separate from relatedList and relatedBooksContainer. The three related-named fields have
     * three IDs, and bind requires every one of them.
     */
    public final CardView relatedCard;
    /**
     * First of five RecyclerView fields. This class sets no adapter or layout manager on any of
     * them, so the caller must attach both before anything is shown.
     */
    public final RecyclerView topList;
    public final RecyclerView midList;
    public final RecyclerView bottomList;
    public final RecyclerView galleryList;
    public final RecyclerView relatedList;
    public final WSTextView headlineText;
    public final RelativeLayout banner;
    public final RelativeLayout sidebar;
    /**
     * One of three ShimmerFrameLayout fields, together with bottomShimmer and shimmerLayout. The
     * binding only resolves them; starting and stopping any shimmer is left to the caller.
     */
    public final ShimmerFrameLayout topShimmer;
    public final ShimmerFrameLayout bottomShimmer;
    public final LinearLayout footerRow;
    public final LinearLayout headerRow;
    /**
     * Starts a run of plain TextView fields. Because they share one type, bind cannot tell them
     * apart by class, so two of these IDs swapped in the layout bind successfully with the fields
     * crossed.
     */
    public final TextView dateText;
    public final TextView authorText;
    public final TextView categoryText;
    public final TextView sourceText;
    public final TextView countText;
    public final TextView priceText;
    public final TextView ratingText;
    public final TextView viewsText;
    /**
     * A WSTextView distinct from titleText, which is also a WSTextView under another ID. Code must
     * pick the right one by name, since both bind without complaint.
     */
    public final WSTextView titleLabel;
    public final WSTextView summaryLabel;
    public final TextView captionText;
    public final TextView footnoteText;
    public final TextView descriptionText;
    public final TextView detailText;
    public final TextView extraText;
    public final TextView hintText;
    public final TextView noteText;
    public final WSTextView linkText;
    public final TextView tagText;
    public final TextView timeText;
    public final TextView locationText;
    /**
     * A TextView separate from errorContainer, the LinearLayout in the first group. bind requires
     * both, and does not check that this text lies inside that container.
     */
    public final TextView errorText;
    public final WSTextView nameText;
    public final WSTextView emailText;
    public final TextView phoneText;
    public final TextView websiteText;
    public final TextView addressText;
    /**
     * Typed as plain View, so any widget class under this ID passes and only presence is enforced.
     * The same holds for the other three divider fields and disableView.
     */
    public final View divider;
    public final View dividerTop;
    public final View dividerMiddle;
    public final View dividerBottom;
    /**
     * Target of the first lookup bind makes. A layout that lacks it reports this ID even when many
     * other IDs are missing as well.
     */
    public final ImageView bookcoverimagelibrary;
    /**
     * A LinearLayout from the first group. Its lookup runs before any of the nested chain, so a
     * missing errorContainer is reported ahead of a missing errorText.
     */
    public final LinearLayout errorContainer;
    /**
     * Looked up in the first group, before topShimmer and bottomShimmer. Its ShimmerFrameLayout
     * type is checked the same way as theirs.
     */
    public final ShimmerFrameLayout shimmerLayout;
    public final CardView shareCard;
    /**
     * A separate TextView from priceText and mrpText. Each has its own ID, and bind requires all
     * three.
     */
    public final TextView listPriceText;
    public final LinearLayout authorContainer;
    /**
     * Not the same view as authorText, which is checked later in the nested chain under another
     * ID. Both must exist for bind to succeed.
     */
    public final TextView authorNameText;
    public final LinearLayout isbnContainer;
    public final TextView isbnText;
    public final LinearLayout mrpContainer;
    public final TextView mrpText;
    /**
     * Required together with purchaseActionsContainer. bind checks each independently, so keeping
     * only one of the two in the layout still makes it throw.
     */
    public final LinearLayout libraryActionsContainer;
    public final LinearLayout purchaseActionsContainer;
    public final TextView previewText;
    public final TextView chapterCountText;
    /**
     * A LinearLayout under its own ID, separate from layoutDiscountContainer, which is also a
     * LinearLayout. Since the types match, swapping their IDs in the layout would go unnoticed by
     * bind.
     */
    public final LinearLayout couponLayout;
    public final TextView discountText;
    public final ImageView discountIcon;
    public final LinearLayout relatedBooksContainer;
    /**
     * Last LinearLayout of the first group and separate from couponLayout. Its lookup comes just
     * before disableView, the final check of that group.
     */
    public final LinearLayout layoutDiscountContainer;
    /**
     * Typed as plain View, so it passes bind with any widget class and is only checked for
     * presence. It is the last argument of the constructor.
     */
    public final View disableView;

    /**
     * Private and called only from bind, after every lookup has succeeded, so it performs no
     * checks. Its parameter order must match the argument order in bind's return exactly. Many
     * neighbouring parameters share a type, such as the long run of TextView parameters, so moving
     * one in only one place still compiles and quietly assigns the wrong view to a field.
     */
    private PageBinding(CoordinatorLayout root,
                        LottieAnimationView loadingAnimation,
                        LottieAnimationView emptyAnimation,
                        AppBarLayout appBar,
                        WSTextView titleText,
                        ImageView backButton,
                        RelativeLayout headerContainer,
                        TabLayout tabs,
                        ImageView shareButton,
                        RelativeLayout contentContainer,
                        CardView summaryCard,
                        CoordinatorLayout coordinator,
                        RelativeLayout footerContainer,
                        ItemDetailBinding includedToolbar,
                        FrameLayout adContainer,
                        EditText searchInput,
                        ImageView clearButton,
                        WSTextView subtitleText,
                        FrameLayout bannerContainer,
                        CollapsingToolbarLayout collapsingToolbar,
                        ImageView iconFavorite,
                        ImageView iconShare,
                        ImageView iconMore,
                        ImageView iconDownload,
                        ImageView iconEdit,
                        LinearLayout actionRow,
                        LinearLayout detailRow,
                        RelativeLayout priceContainer,
                        RelativeLayout ratingContainer,
                        LinearLayout infoRow,
                        AVLoadingIndicatorView loadingIndicator,
                        LinearLayout tagRow,
                        LinearLayout authorRow,
                        LinearLayout dateRow,
                        LinearLayout statsRow,
                        NestedScrollView scrollView,
                        LinearLayout commentRow,
                        LinearLayout likeRow,
                        LinearLayout shareRow,
                        LinearLayout saveRow,
                        CardView relatedCard,
                        RecyclerView topList,
                        RecyclerView midList,
                        RecyclerView bottomList,
                        RecyclerView galleryList,
                        RecyclerView relatedList,
                        WSTextView headlineText,
                        RelativeLayout banner,
                        RelativeLayout sidebar,
                        ShimmerFrameLayout topShimmer,
                        ShimmerFrameLayout bottomShimmer,
                        LinearLayout footerRow,
                        LinearLayout headerRow,
                        TextView dateText,
                        TextView authorText,
                        TextView categoryText,
                        TextView sourceText,
                        TextView countText,
                        TextView priceText,
                        TextView ratingText,
                        TextView viewsText,
                        WSTextView titleLabel,
                        WSTextView summaryLabel,
                        TextView captionText,
                        TextView footnoteText,
                        TextView descriptionText,
                        TextView detailText,
                        TextView extraText,
                        TextView hintText,
                        TextView noteText,
                        WSTextView linkText,
                        TextView tagText,
                        TextView timeText,
                        TextView locationText,
                        TextView errorText,
                        WSTextView nameText,
                        WSTextView emailText,
                        TextView phoneText,
                        TextView websiteText,
                        TextView addressText,
                        View divider,
                        View dividerTop,
                        View dividerMiddle,
                        View dividerBottom,
                        ImageView bookcoverimagelibrary,
                        LinearLayout errorContainer,
                        ShimmerFrameLayout shimmerLayout,
                        CardView shareCard,
                        TextView listPriceText,
                        LinearLayout authorContainer,
                        TextView authorNameText,
                        LinearLayout isbnContainer,
                        TextView isbnText,
                        LinearLayout mrpContainer,
                        TextView mrpText,
                        LinearLayout libraryActionsContainer,
                        LinearLayout purchaseActionsContainer,
                        TextView previewText,
                        TextView chapterCountText,
                        LinearLayout couponLayout,
                        TextView discountText,
                        ImageView discountIcon,
                        LinearLayout relatedBooksContainer,
                        LinearLayout layoutDiscountContainer,
                        View disableView) {
        // root arrives already cast to CoordinatorLayout by bind, so this field needs no check
        // here; getRoot is the only reader of it.
        this.rootView = root;
        this.loadingAnimation = loadingAnimation;
        this.emptyAnimation = emptyAnimation;
        this.appBar = appBar;
        this.titleText = titleText;
        this.backButton = backButton;
        this.headerContainer = headerContainer;
        this.tabs = tabs;
        this.shareButton = shareButton;
        this.contentContainer = contentContainer;
        this.summaryCard = summaryCard;
        // coordinator and rootView come from different arguments. They hold one object only if the
        // root itself carries the coordinator ID, because findViewById tests the view it is called
        // on before searching its children.
        this.coordinator = coordinator;
        this.footerContainer = footerContainer;
        // Stores the nested binding object rather than a view. This class keeps no separate
        // reference to the included subtree's top view; that view is reachable only through the
        // binding.
        this.includedToolbar = includedToolbar;
        this.adContainer = adContainer;
        this.searchInput = searchInput;
        this.clearButton = clearButton;
        this.subtitleText = subtitleText;
        this.bannerContainer = bannerContainer;
        this.collapsingToolbar = collapsingToolbar;
        this.iconFavorite = iconFavorite;
        this.iconShare = iconShare;
        this.iconMore = iconMore;
        this.iconDownload = iconDownload;
        this.iconEdit = iconEdit;
        this.actionRow = actionRow;
        this.detailRow = detailRow;
        this.priceContainer = priceContainer;
        this.ratingContainer = ratingContainer;
        this.infoRow = infoRow;
        this.loadingIndicator = loadingIndicator;
        this.tagRow = tagRow;
        this.authorRow = authorRow;
        this.dateRow = dateRow;
        this.statsRow = statsRow;
        this.scrollView = scrollView;
        this.commentRow = commentRow;
        this.likeRow = likeRow;
        this.shareRow = shareRow;
        this.saveRow = saveRow;
        this.relatedCard = relatedCard;
        this.topList = topList;
        this.midList = midList;
        this.bottomList = bottomList;
        this.galleryList = galleryList;
        this.relatedList = relatedList;
        this.headlineText = headlineText;
        this.banner = banner;
        this.sidebar = sidebar;
        this.topShimmer = topShimmer;
        this.bottomShimmer = bottomShimmer;
        this.footerRow = footerRow;
        this.headerRow = headerRow;
        this.dateText = dateText;
        this.authorText = authorText;
        this.categoryText = categoryText;
        this.sourceText = sourceText;
        this.countText = countText;
        this.priceText = priceText;
        this.ratingText = ratingText;
        this.viewsText = viewsText;
        this.titleLabel = titleLabel;
        this.summaryLabel = summaryLabel;
        this.captionText = captionText;
        this.footnoteText = footnoteText;
        this.descriptionText = descriptionText;
        this.detailText = detailText;
        this.extraText = extraText;
        this.hintText = hintText;
        this.noteText = noteText;
        this.linkText = linkText;
        this.tagText = tagText;
        this.timeText = timeText;
        this.locationText = locationText;
        this.errorText = errorText;
        this.nameText = nameText;
        this.emailText = emailText;
        this.phoneText = phoneText;
        this.websiteText = websiteText;
        this.addressText = addressText;
        this.divider = divider;
        this.dividerTop = dividerTop;
        this.dividerMiddle = dividerMiddle;
        this.dividerBottom = dividerBottom;
        // The 21 fields from here down come from the first lookup group in bind. They arrive as
        // the tail of the argument list, in the same order as their field declarations.
        this.bookcoverimagelibrary = bookcoverimagelibrary;
        this.errorContainer = errorContainer;
        this.shimmerLayout = shimmerLayout;
        this.shareCard = shareCard;
        this.listPriceText = listPriceText;
        this.authorContainer = authorContainer;
        this.authorNameText = authorNameText;
        this.isbnContainer = isbnContainer;
        this.isbnText = isbnText;
        this.mrpContainer = mrpContainer;
        this.mrpText = mrpText;
        this.libraryActionsContainer = libraryActionsContainer;
        this.purchaseActionsContainer = purchaseActionsContainer;
        this.previewText = previewText;
        this.chapterCountText = chapterCountText;
        this.couponLayout = couponLayout;
        this.discountText = discountText;
        this.discountIcon = discountIcon;
        this.relatedBooksContainer = relatedBooksContainer;
        this.layoutDiscountContainer = layoutDiscountContainer;
        // Last assignment. Nothing here rejects a null argument; the non-null guarantee for the
        // view fields comes entirely from bind, the only caller.
        this.disableView = disableView;
    }

    /**
     * Resolves every field's view under rootView in a fixed order and either returns a complete
     * binding or throws; no path returns null. rootView must be non-null, since the first lookup
     * calls findViewById on it, and it must be a CoordinatorLayout for the final cast. Each call
     * searches the tree afresh, so calling bind twice on one root repeats all 104 lookups made
     * here and yields a second binding over the same views.
     */
    public static PageBinding bind(View rootView) {
        // Holds the ID of the lookup in progress. Each step writes it before calling findViewById
        // and nothing resets it. When a step fails, the value left here is exactly the one the
        // final error message names. For example, if shareCard is absent, id holds
        // ViewIds.shareCard when the throw runs.
        int id;
        // The views below were added for BookDetailsFrag. A missing one leaves this block by break,
        // with `id` holding its ID, and reaches the same throw as the nested lookups.
        missingId: {
            // The first group is searched before the nested chain. So in a layout missing both
            // shareCard and appBar, the error names shareCard, and no view of the chain is looked
            // up at all.
            id = ViewIds.bookcoverimagelibrary;
            // findViewById tests rootView first, then its children one subtree at a time, and
            // returns the first view whose ID matches. Its generic return type is cast at this
            // assignment, so a view of the wrong class throws ClassCastException here, before the
            // null test.
            ImageView bookcoverimagelibrary = rootView.findViewById(id);
            // On null, the break skips the rest of this group and the entire nested chain, jumping
            // straight to the resource-name lookup and the throw.
            if (bookcoverimagelibrary == null) {
                break missingId;
            }
            // Trace: when bookcoverimagelibrary is found but errorContainer is not, id is
            // overwritten with ViewIds.errorContainer, findViewById returns null, the break fires,
            // and the message ends with errorContainer's resource name.
            id = ViewIds.errorContainer;
            LinearLayout errorContainer = rootView.findViewById(id);
            if (errorContainer == null) {
                break missingId;
            }
            // Same type as topShimmer and bottomShimmer, but under its own ID, so finding this one
            // says nothing about those two, which are checked later in the chain.
            id = ViewIds.shimmerLayout;
            ShimmerFrameLayout shimmerLayout = rootView.findViewById(id);
            if (shimmerLayout == null) {
                break missingId;
            }
            // A CardView lookup also accepts subclasses, for example MaterialCardView from the
            // Material Components library, since that class extends CardView.
            id = ViewIds.shareCard;
            CardView shareCard = rootView.findViewById(id);
            if (shareCard == null) {
                break missingId;
            }
            // A TextView target accepts any subclass, such as Button or EditText. Only a view
            // outside the TextView hierarchy fails the cast here.
            id = ViewIds.listPriceText;
            TextView listPriceText = rootView.findViewById(id);
            if (listPriceText == null) {
                break missingId;
            }
            // The LinearLayout cast rejects other ViewGroups. A FrameLayout under this ID, for
            // instance, throws ClassCastException here instead of being reported as missing.
            id = ViewIds.authorContainer;
            LinearLayout authorContainer = rootView.findViewById(id);
            if (authorContainer == null) {
                break missingId;
            }
            // Uses a different ID from authorText. Both lookups must succeed, each on its own
            // search from the root.
            id = ViewIds.authorNameText;
            TextView authorNameText = rootView.findViewById(id);
            if (authorNameText == null) {
                break missingId;
            }
            // Found by its own search from the root. isbnText, checked next, is searched from the
            // root too, so it does not have to sit inside this container for binding to succeed.
            id = ViewIds.isbnContainer;
            LinearLayout isbnContainer = rootView.findViewById(id);
            if (isbnContainer == null) {
                break missingId;
            }
            // If the container above was found but this text is absent, the error names isbnText;
            // the container's presence does not excuse a missing child.
            id = ViewIds.isbnText;
            TextView isbnText = rootView.findViewById(id);
            if (isbnText == null) {
                break missingId;
            }
            // Same pattern as the ISBN pair: container and text are two independent lookups, the
            // container first, so a layout missing both reports mrpContainer.
            id = ViewIds.mrpContainer;
            LinearLayout mrpContainer = rootView.findViewById(id);
            if (mrpContainer == null) {
                break missingId;
            }
            // Last of the price-related checks in this group. listPriceText, mrpContainer and
            // mrpText must all be found before the lookups move on to the action containers.
            id = ViewIds.mrpText;
            TextView mrpText = rootView.findViewById(id);
            if (mrpText == null) {
                break missingId;
            }
            // findViewById ignores visibility, so a container declared with visibility GONE still
            // satisfies this check. Only its absence from the tree, or a different class, makes
            // bind fail.
            id = ViewIds.libraryActionsContainer;
            LinearLayout libraryActionsContainer = rootView.findViewById(id);
            if (libraryActionsContainer == null) {
                break missingId;
            }
            // Checked right after libraryActionsContainer. With both absent, the reported ID is
            // libraryActionsContainer, since the break happens before this lookup runs.
            id = ViewIds.purchaseActionsContainer;
            LinearLayout purchaseActionsContainer = rootView.findViewById(id);
            if (purchaseActionsContainer == null) {
                break missingId;
            }
            // Plain TextView lookup. Like the others in this group, the failure path is a break to
            // the throw, not a nested if.
            id = ViewIds.previewText;
            TextView previewText = rootView.findViewById(id);
            if (previewText == null) {
                break missingId;
            }
            // If the layout lacks it, the views checked before it are already found but discarded,
            // because the throw ends the method without building a binding.
            id = ViewIds.chapterCountText;
            TextView chapterCountText = rootView.findViewById(id);
            if (chapterCountText == null) {
                break missingId;
            }
            // couponLayout and layoutDiscountContainer share the LinearLayout type. Their checks
            // are by ID only, so a layout that exchanges their IDs binds without error.
            id = ViewIds.couponLayout;
            LinearLayout couponLayout = rootView.findViewById(id);
            if (couponLayout == null) {
                break missingId;
            }
            id = ViewIds.discountText;
            TextView discountText = rootView.findViewById(id);
            if (discountText == null) {
                break missingId;
            }
            // The ImageView cast accepts subclasses such as ImageButton or AppCompatImageView. A
            // view outside that hierarchy throws ClassCastException at this assignment.
            id = ViewIds.discountIcon;
            ImageView discountIcon = rootView.findViewById(id);
            if (discountIcon == null) {
                break missingId;
            }
            // Separate from relatedCard and relatedList, which the nested chain checks later. A
            // layout missing all three reports this one, because it is checked first.
            id = ViewIds.relatedBooksContainer;
            LinearLayout relatedBooksContainer = rootView.findViewById(id);
            if (relatedBooksContainer == null) {
                break missingId;
            }
            // Second-to-last lookup of the group. Reaching it means the 19 earlier IDs of the
            // group were all found.
            id = ViewIds.layoutDiscountContainer;
            LinearLayout layoutDiscountContainer = rootView.findViewById(id);
            if (layoutDiscountContainer == null) {
                break missingId;
            }
            // Typed as plain View, so no cast can fail here and the only way this check rejects
            // the layout is an absent ID.
            id = ViewIds.disableView;
            View disableView = rootView.findViewById(id);
            // This is the last break of the group. When the test passes, control falls into the
            // nested chain, and the 21 views found so far wait for the constructor call.
            if (disableView == null) {
                break missingId;
            }
        // The nested chain starts here. From now on a failed null test does not break; control
        // skips the rest of the nested body and leaves the labeled block normally, which reaches
        // the same throw with id still set to the failing lookup.
        id = ViewIds.loadingAnimation;
        LottieAnimationView loadingAnimation = rootView.findViewById(id);
        // Each lookup of the chain adds one nesting level whose if has no else. Adding a required
        // view here means adding a level and its matching closing brace, or the return ends up at
        // the wrong depth.
        if (loadingAnimation != null) {
            id = ViewIds.emptyAnimation;
            LottieAnimationView emptyAnimation = rootView.findViewById(id);
            if (emptyAnimation != null) {
                // Trace: with only appBar absent, both animations are found, id becomes
                // ViewIds.appBar, the next test fails, every deeper lookup is skipped, and the
                // message names appBar.
                id = ViewIds.appBar;
                AppBarLayout appBar = rootView.findViewById(id);
                if (appBar != null) {
                    // Fourth lookup of the chain. Its WSTextView cast runs before the null test,
                    // so a stock TextView here ends bind with ClassCastException, not the
                    // missing-view message.
                    id = ViewIds.titleText;
                    WSTextView titleText = rootView.findViewById(id);
                    if (titleText != null) {
                        id = ViewIds.backButton;
                        ImageView backButton = rootView.findViewById(id);
                        if (backButton != null) {
                            id = ViewIds.headerContainer;
                            RelativeLayout headerContainer = rootView.findViewById(id);
                            if (headerContainer != null) {
                                // A TabLayout cast, so a plain LinearLayout standing in for the
                                // tabs would fail here even though it could hold tab-like
                                // children.
                                id = ViewIds.tabs;
                                TabLayout tabs = rootView.findViewById(id);
                                if (tabs != null) {
                                    // Eighth lookup of the chain. iconShare, shareRow and
                                    // shareCard are checked separately, so finding this one does
                                    // not satisfy theirs.
                                    id = ViewIds.shareButton;
                                    ImageView shareButton = rootView.findViewById(id);
                                    if (shareButton != null) {
                                        id = ViewIds.contentContainer;
                                        RelativeLayout contentContainer = rootView.findViewById(id);
                                        if (contentContainer != null) {
                                            id = ViewIds.summaryCard;
                                            CardView summaryCard = rootView.findViewById(id);
                                            if (summaryCard != null) {
                                                // Eleventh lookup of the chain. The type check
                                                // applies only to the view found under this ID, so a
                                                // CoordinatorLayout nested below the root passes as
                                                // well as the root itself.
                                                id = ViewIds.coordinator;
                                                CoordinatorLayout coordinator = rootView.findViewById(id);
                                                if (coordinator != null) {
                                                    id = ViewIds.footerContainer;
                                                    RelativeLayout footerContainer = rootView.findViewById(id);
                                                    if (footerContainer != null) {
                                                        // The included subtree's top view must carry this ID
                                                        // for the lookup to find it.
                                                        id = ViewIds.includedToolbar;
                                                        // Typed as plain View because it is only handed to
                                                        // ItemDetailBinding.bind; no cast can fail here, and
                                                        // the class the top view needs is whatever that call
                                                        // accepts.
                                                        View includedToolbarView = rootView.findViewById(id);
                                                        if (includedToolbarView != null) {
                                                            // Built as soon as the top view is found, before the
                                                            // remaining lookups. If a later view is missing,
                                                            // this nested binding is simply dropped. Any
                                                            // exception raised inside ItemDetailBinding.bind is
                                                            // not caught here and leaves this method directly,
                                                            // with the throw below never reached.
                                                            ItemDetailBinding includedToolbar = ItemDetailBinding.bind(includedToolbarView);
                                                            // First lookup after the nested binding is built.
                                                            // Reaching this step means ItemDetailBinding.bind
                                                            // returned normally.
                                                            id = ViewIds.adContainer;
                                                            FrameLayout adContainer = rootView.findViewById(id);
                                                            if (adContainer != null) {
                                                                // The EditText cast is stricter than the TextView
                                                                // lookups, so this step fails for a plain TextView
                                                                // where those would pass.
                                                                id = ViewIds.searchInput;
                                                                EditText searchInput = rootView.findViewById(id);
                                                                if (searchInput != null) {
                                                                    id = ViewIds.clearButton;
                                                                    ImageView clearButton = rootView.findViewById(id);
                                                                    if (clearButton != null) {
                                                                        // Checked after clearButton. With both missing, the
                                                                        // message names clearButton, since the chain stops
                                                                        // at the first gap.
                                                                        id = ViewIds.subtitleText;
                                                                        WSTextView subtitleText = rootView.findViewById(id);
                                                                        if (subtitleText != null) {
                                                                            // bannerContainer is checked well before banner, so
                                                                            // a layout missing both reports bannerContainer.
                                                                            id = ViewIds.bannerContainer;
                                                                            FrameLayout bannerContainer = rootView.findViewById(id);
                                                                            if (bannerContainer != null) {
                                                                                // Needs the exact CollapsingToolbarLayout type or a
                                                                                // subclass. Its place relative to appBar in the tree
                                                                                // is not checked; only the ID and class matter.
                                                                                id = ViewIds.collapsingToolbar;
                                                                                CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
                                                                                if (collapsingToolbar != null) {
                                                                                    // Example of the ordering: if iconMore and iconEdit
                                                                                    // are both absent, iconFavorite and iconShare are
                                                                                    // found, the iconMore test fails, and the message
                                                                                    // names iconMore. iconEdit is never searched.
                                                                                    id = ViewIds.iconFavorite;
                                                                                    ImageView iconFavorite = rootView.findViewById(id);
                                                                                    if (iconFavorite != null) {
                                                                                        id = ViewIds.iconShare;
                                                                                        ImageView iconShare = rootView.findViewById(id);
                                                                                        if (iconShare != null) {
                                                                                            id = ViewIds.iconMore;
                                                                                            ImageView iconMore = rootView.findViewById(id);
                                                                                            if (iconMore != null) {
                                                                                                id = ViewIds.iconDownload;
                                                                                                ImageView iconDownload = rootView.findViewById(id);
                                                                                                if (iconDownload != null) {
                                                                                                    id = ViewIds.iconEdit;
                                                                                                    ImageView iconEdit = rootView.findViewById(id);
                                                                                                    if (iconEdit != null) {
                                                                                                        id = ViewIds.actionRow;
                                                                                                        LinearLayout actionRow = rootView.findViewById(id);
                                                                                                        if (actionRow != null) {
                                                                                                            id = ViewIds.detailRow;
                                                                                                            LinearLayout detailRow = rootView.findViewById(id);
                                                                                                            if (detailRow != null) {
                                                                                                                // priceContainer here and priceText later are
                                                                                                                // unrelated lookups; a layout may nest them in any
                                                                                                                // way.
                                                                                                                id = ViewIds.priceContainer;
                                                                                                                RelativeLayout priceContainer = rootView.findViewById(id);
                                                                                                                if (priceContainer != null) {
                                                                                                                    id = ViewIds.ratingContainer;
                                                                                                                    RelativeLayout ratingContainer = rootView.findViewById(id);
                                                                                                                    if (ratingContainer != null) {
                                                                                                                        id = ViewIds.infoRow;
                                                                                                                        LinearLayout infoRow = rootView.findViewById(id);
                                                                                                                        if (infoRow != null) {
                                                                                                                            // Needs an AVLoadingIndicatorView or subclass. The
                                                                                                                            // two Lottie views found at the start of the chain
                                                                                                                            // do not stand in for it.
                                                                                                                            id = ViewIds.loadingIndicator;
                                                                                                                            AVLoadingIndicatorView loadingIndicator = rootView.findViewById(id);
                                                                                                                            if (loadingIndicator != null) {
                                                                                                                                // Start of a run of LinearLayout rows, checked in
                                                                                                                                // the order tagRow, authorRow, dateRow, statsRow.
                                                                                                                                // Replacing any of them with a RelativeLayout fails
                                                                                                                                // its cast.
                                                                                                                                id = ViewIds.tagRow;
                                                                                                                                LinearLayout tagRow = rootView.findViewById(id);
                                                                                                                                if (tagRow != null) {
                                                                                                                                    id = ViewIds.authorRow;
                                                                                                                                    LinearLayout authorRow = rootView.findViewById(id);
                                                                                                                                    if (authorRow != null) {
                                                                                                                                        id = ViewIds.dateRow;
                                                                                                                                        LinearLayout dateRow = rootView.findViewById(id);
                                                                                                                                        if (dateRow != null) {
                                                                                                                                            id = ViewIds.statsRow;
                                                                                                                                            LinearLayout statsRow = rootView.findViewById(id);
                                                                                                                                            if (statsRow != null) {
                                                                                                                                                // NestedScrollView extends FrameLayout, not the
                                                                                                                                                // platform ScrollView, so this cast rejects a
                                                                                                                                                // ScrollView under this ID with ClassCastException.
                                                                                                                                                id = ViewIds.scrollView;
                                                                                                                                                NestedScrollView scrollView = rootView.findViewById(id);
                                                                                                                                                if (scrollView != null) {
                                                                                                                                                    // Second run of rows: commentRow, likeRow, shareRow
                                                                                                                                                    // and saveRow, each a required LinearLayout found by
                                                                                                                                                    // its own search from the root.
                                                                                                                                                    id = ViewIds.commentRow;
                                                                                                                                                    LinearLayout commentRow = rootView.findViewById(id);
                                                                                                                                                    if (commentRow != null) {
                                                                                                                                                        id = ViewIds.likeRow;
                                                                                                                                                        LinearLayout likeRow = rootView.findViewById(id);
                                                                                                                                                        if (likeRow != null) {
                                                                                                                                                            id = ViewIds.shareRow;
                                                                                                                                                            LinearLayout shareRow = rootView.findViewById(id);
                                                                                                                                                            if (shareRow != null) {
                                                                                                                                                                id = ViewIds.saveRow;
                                                                                                                                                                LinearLayout saveRow = rootView.findViewById(id);
                                                                                                                                                                if (saveRow != null) {
                                                                                                                                                                    // relatedCard is checked here, while
                                                                                                                                                                    // relatedBooksContainer was already checked in the
                                                                                                                                                                    // first group and relatedList comes five lookups
                                                                                                                                                                    // later.
                                                                                                                                                                    id = ViewIds.relatedCard;
                                                                                                                                                                    CardView relatedCard = rootView.findViewById(id);
                                                                                                                                                                    if (relatedCard != null) {
                                                                                                                                                                        // Start of five RecyclerView lookups in the order
                                                                                                                                                                        // topList, midList, bottomList, galleryList,
                                                                                                                                                                        // relatedList. With several missing, the first in
                                                                                                                                                                        // that order is reported.
                                                                                                                                                                        id = ViewIds.topList;
                                                                                                                                                                        RecyclerView topList = rootView.findViewById(id);
                                                                                                                                                                        if (topList != null) {
                                                                                                                                                                            id = ViewIds.midList;
                                                                                                                                                                            RecyclerView midList = rootView.findViewById(id);
                                                                                                                                                                            if (midList != null) {
                                                                                                                                                                                id = ViewIds.bottomList;
                                                                                                                                                                                RecyclerView bottomList = rootView.findViewById(id);
                                                                                                                                                                                if (bottomList != null) {
                                                                                                                                                                                    id = ViewIds.galleryList;
                                                                                                                                                                                    RecyclerView galleryList = rootView.findViewById(id);
                                                                                                                                                                                    if (galleryList != null) {
                                                                                                                                                                                        id = ViewIds.relatedList;
                                                                                                                                                                                        RecyclerView relatedList = rootView.findViewById(id);
                                                                                                                                                                                        if (relatedList != null) {
                                                                                                                                                                                            // The chain turns from lists to text here.
                                                                                                                                                                                            // headlineText, like the other WSTextView fields,
                                                                                                                                                                                            // needs that exact class or a subclass.
                                                                                                                                                                                            id = ViewIds.headlineText;
                                                                                                                                                                                            WSTextView headlineText = rootView.findViewById(id);
                                                                                                                                                                                            if (headlineText != null) {
                                                                                                                                                                                                // banner must be a RelativeLayout. bannerContainer,
                                                                                                                                                                                                // a FrameLayout with its own ID, was found earlier
                                                                                                                                                                                                // and does not count for this check.
                                                                                                                                                                                                id = ViewIds.banner;
                                                                                                                                                                                                RelativeLayout banner = rootView.findViewById(id);
                                                                                                                                                                                                if (banner != null) {
                                                                                                                                                                                                    id = ViewIds.sidebar;
                                                                                                                                                                                                    RelativeLayout sidebar = rootView.findViewById(id);
                                                                                                                                                                                                    if (sidebar != null) {
                                                                                                                                                                                                        // topShimmer and bottomShimmer follow each other,
                                                                                                                                                                                                        // and shimmerLayout was already checked in the first
                                                                                                                                                                                                        // group; all three IDs must be present.
                                                                                                                                                                                                        id = ViewIds.topShimmer;
                                                                                                                                                                                                        ShimmerFrameLayout topShimmer = rootView.findViewById(id);
                                                                                                                                                                                                        if (topShimmer != null) {
                                                                                                                                                                                                            id = ViewIds.bottomShimmer;
                                                                                                                                                                                                            ShimmerFrameLayout bottomShimmer = rootView.findViewById(id);
                                                                                                                                                                                                            if (bottomShimmer != null) {
                                                                                                                                                                                                                // footerRow and headerRow are LinearLayouts checked
                                                                                                                                                                                                                // here, apart from footerContainer and
                                                                                                                                                                                                                // headerContainer, which were found near the start
                                                                                                                                                                                                                // of the chain as RelativeLayouts.
                                                                                                                                                                                                                id = ViewIds.footerRow;
                                                                                                                                                                                                                LinearLayout footerRow = rootView.findViewById(id);
                                                                                                                                                                                                                if (footerRow != null) {
                                                                                                                                                                                                                    id = ViewIds.headerRow;
                                                                                                                                                                                                                    LinearLayout headerRow = rootView.findViewById(id);
                                                                                                                                                                                                                    if (headerRow != null) {
                                                                                                                                                                                                                        // Start of a long run of TextView lookups. Any
                                                                                                                                                                                                                        // TextView subclass under these IDs passes, so a
                                                                                                                                                                                                                        // Button or EditText in the layout would bind here
                                                                                                                                                                                                                        // without complaint.
                                                                                                                                                                                                                        id = ViewIds.dateText;
                                                                                                                                                                                                                        TextView dateText = rootView.findViewById(id);
                                                                                                                                                                                                                        if (dateText != null) {
                                                                                                                                                                                                                            id = ViewIds.authorText;
                                                                                                                                                                                                                            TextView authorText = rootView.findViewById(id);
                                                                                                                                                                                                                            if (authorText != null) {
                                                                                                                                                                                                                                id = ViewIds.categoryText;
                                                                                                                                                                                                                                TextView categoryText = rootView.findViewById(id);
                                                                                                                                                                                                                                if (categoryText != null) {
                                                                                                                                                                                                                                    id = ViewIds.sourceText;
                                                                                                                                                                                                                                    TextView sourceText = rootView.findViewById(id);
                                                                                                                                                                                                                                    if (sourceText != null) {
                                                                                                                                                                                                                                        id = ViewIds.countText;
                                                                                                                                                                                                                                        TextView countText = rootView.findViewById(id);
                                                                                                                                                                                                                                        if (countText != null) {
                                                                                                                                                                                                                                            id = ViewIds.priceText;
                                                                                                                                                                                                                                            TextView priceText = rootView.findViewById(id);
                                                                                                                                                                                                                                            if (priceText != null) {
                                                                                                                                                                                                                                                id = ViewIds.ratingText;
                                                                                                                                                                                                                                                TextView ratingText = rootView.findViewById(id);
                                                                                                                                                                                                                                                if (ratingText != null) {
                                                                                                                                                                                                                                                    id = ViewIds.viewsText;
                                                                                                                                                                                                                                                    TextView viewsText = rootView.findViewById(id);
                                                                                                                                                                                                                                                    if (viewsText != null) {
                                                                                                                                                                                                                                                        // titleLabel and summaryLabel break the TextView run
                                                                                                                                                                                                                                                        // with WSTextView casts, so plain TextViews under
                                                                                                                                                                                                                                                        // these two IDs fail while their neighbours pass.
                                                                                                                                                                                                                                                        id = ViewIds.titleLabel;
                                                                                                                                                                                                                                                        WSTextView titleLabel = rootView.findViewById(id);
                                                                                                                                                                                                                                                        if (titleLabel != null) {
                                                                                                                                                                                                                                                            id = ViewIds.summaryLabel;
                                                                                                                                                                                                                                                            WSTextView summaryLabel = rootView.findViewById(id);
                                                                                                                                                                                                                                                            if (summaryLabel != null) {
                                                                                                                                                                                                                                                                id = ViewIds.captionText;
                                                                                                                                                                                                                                                                TextView captionText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                if (captionText != null) {
                                                                                                                                                                                                                                                                    id = ViewIds.footnoteText;
                                                                                                                                                                                                                                                                    TextView footnoteText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                    if (footnoteText != null) {
                                                                                                                                                                                                                                                                        id = ViewIds.descriptionText;
                                                                                                                                                                                                                                                                        TextView descriptionText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                        if (descriptionText != null) {
                                                                                                                                                                                                                                                                            id = ViewIds.detailText;
                                                                                                                                                                                                                                                                            TextView detailText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                            if (detailText != null) {
                                                                                                                                                                                                                                                                                id = ViewIds.extraText;
                                                                                                                                                                                                                                                                                TextView extraText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                if (extraText != null) {
                                                                                                                                                                                                                                                                                    id = ViewIds.hintText;
                                                                                                                                                                                                                                                                                    TextView hintText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                    if (hintText != null) {
                                                                                                                                                                                                                                                                                        id = ViewIds.noteText;
                                                                                                                                                                                                                                                                                        TextView noteText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                        if (noteText != null) {
                                                                                                                                                                                                                                                                                            // linkText is a WSTextView between plain TextViews.
                                                                                                                                                                                                                                                                                            // The class change is easy to miss when editing this
                                                                                                                                                                                                                                                                                            // run: a stock TextView under this ID throws
                                                                                                                                                                                                                                                                                            // ClassCastException.
                                                                                                                                                                                                                                                                                            id = ViewIds.linkText;
                                                                                                                                                                                                                                                                                            WSTextView linkText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                            if (linkText != null) {
                                                                                                                                                                                                                                                                                                id = ViewIds.tagText;
                                                                                                                                                                                                                                                                                                TextView tagText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                if (tagText != null) {
                                                                                                                                                                                                                                                                                                    id = ViewIds.timeText;
                                                                                                                                                                                                                                                                                                    TextView timeText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                    if (timeText != null) {
                                                                                                                                                                                                                                                                                                        id = ViewIds.locationText;
                                                                                                                                                                                                                                                                                                        TextView locationText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                        if (locationText != null) {
                                                                                                                                                                                                                                                                                                            // errorText is checked here, long after
                                                                                                                                                                                                                                                                                                            // errorContainer in the first group; a layout
                                                                                                                                                                                                                                                                                                            // missing both reports errorContainer.
                                                                                                                                                                                                                                                                                                            id = ViewIds.errorText;
                                                                                                                                                                                                                                                                                                            TextView errorText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                            if (errorText != null) {
                                                                                                                                                                                                                                                                                                                // nameText and emailText are both WSTextView
                                                                                                                                                                                                                                                                                                                // lookups, while phoneText, websiteText and
                                                                                                                                                                                                                                                                                                                // addressText after them go back to plain TextView.
                                                                                                                                                                                                                                                                                                                id = ViewIds.nameText;
                                                                                                                                                                                                                                                                                                                WSTextView nameText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                                if (nameText != null) {
                                                                                                                                                                                                                                                                                                                    id = ViewIds.emailText;
                                                                                                                                                                                                                                                                                                                    WSTextView emailText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                                    if (emailText != null) {
                                                                                                                                                                                                                                                                                                                        id = ViewIds.phoneText;
                                                                                                                                                                                                                                                                                                                        TextView phoneText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                                        if (phoneText != null) {
                                                                                                                                                                                                                                                                                                                            id = ViewIds.websiteText;
                                                                                                                                                                                                                                                                                                                            TextView websiteText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                                            if (websiteText != null) {
                                                                                                                                                                                                                                                                                                                                id = ViewIds.addressText;
                                                                                                                                                                                                                                                                                                                                TextView addressText = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                                                if (addressText != null) {
                                                                                                                                                                                                                                                                                                                                    // Start of four plain View lookups for the dividers.
                                                                                                                                                                                                                                                                                                                                    // No cast can fail for these, so the only failure
                                                                                                                                                                                                                                                                                                                                    // left is an absent ID.
                                                                                                                                                                                                                                                                                                                                    id = ViewIds.divider;
                                                                                                                                                                                                                                                                                                                                    View divider = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                                                    if (divider != null) {
                                                                                                                                                                                                                                                                                                                                        id = ViewIds.dividerTop;
                                                                                                                                                                                                                                                                                                                                        View dividerTop = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                                                        if (dividerTop != null) {
                                                                                                                                                                                                                                                                                                                                            id = ViewIds.dividerMiddle;
                                                                                                                                                                                                                                                                                                                                            View dividerMiddle = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                                                            if (dividerMiddle != null) {
                                                                                                                                                                                                                                                                                                                                                // Last lookup of the chain. Passing the test below
                                                                                                                                                                                                                                                                                                                                                // is the only route to the return statement and so
                                                                                                                                                                                                                                                                                                                                                // to a constructed binding.
                                                                                                                                                                                                                                                                                                                                                id = ViewIds.dividerBottom;
                                                                                                                                                                                                                                                                                                                                                View dividerBottom = rootView.findViewById(id);
                                                                                                                                                                                                                                                                                                                                                if (dividerBottom != null) {
                                                                                                                                                                                                                                                                                                                                                    // The cast of rootView happens here, after all
                                                                                                                                                                                                                                                                                                                                                    // lookups. The arguments must follow the
                                                                                                                                                                                                                                                                                                                                                    // constructor's parameter order: the chain's 83
                                                                                                                                                                                                                                                                                                                                                    // results first, then the 21 views of the first
                                                                                                                                                                                                                                                                                                                                                    // group.
                                                                                                                                                                                                                                                                                                                                                    return new PageBinding(
                                                                                                                                                                                                                                                                                                                                                            (CoordinatorLayout) rootView,
                                                                                                                                                                                                                                                                                                                                                            loadingAnimation,
                                                                                                                                                                                                                                                                                                                                                            emptyAnimation,
                                                                                                                                                                                                                                                                                                                                                            appBar,
                                                                                                                                                                                                                                                                                                                                                            titleText,
                                                                                                                                                                                                                                                                                                                                                            backButton,
                                                                                                                                                                                                                                                                                                                                                            headerContainer,
                                                                                                                                                                                                                                                                                                                                                            tabs,
                                                                                                                                                                                                                                                                                                                                                            shareButton,
                                                                                                                                                                                                                                                                                                                                                            contentContainer,
                                                                                                                                                                                                                                                                                                                                                            summaryCard,
                                                                                                                                                                                                                                                                                                                                                            coordinator,
                                                                                                                                                                                                                                                                                                                                                            footerContainer,
                                                                                                                                                                                                                                                                                                                                                            includedToolbar,
                                                                                                                                                                                                                                                                                                                                                            adContainer,
                                                                                                                                                                                                                                                                                                                                                            searchInput,
                                                                                                                                                                                                                                                                                                                                                            clearButton,
                                                                                                                                                                                                                                                                                                                                                            subtitleText,
                                                                                                                                                                                                                                                                                                                                                            bannerContainer,
                                                                                                                                                                                                                                                                                                                                                            collapsingToolbar,
                                                                                                                                                                                                                                                                                                                                                            iconFavorite,
                                                                                                                                                                                                                                                                                                                                                            iconShare,
                                                                                                                                                                                                                                                                                                                                                            iconMore,
                                                                                                                                                                                                                                                                                                                                                            iconDownload,
                                                                                                                                                                                                                                                                                                                                                            iconEdit,
                                                                                                                                                                                                                                                                                                                                                            actionRow,
                                                                                                                                                                                                                                                                                                                                                            detailRow,
                                                                                                                                                                                                                                                                                                                                                            priceContainer,
                                                                                                                                                                                                                                                                                                                                                            ratingContainer,
                                                                                                                                                                                                                                                                                                                                                            infoRow,
                                                                                                                                                                                                                                                                                                                                                            loadingIndicator,
                                                                                                                                                                                                                                                                                                                                                            tagRow,
                                                                                                                                                                                                                                                                                                                                                            authorRow,
                                                                                                                                                                                                                                                                                                                                                            dateRow,
                                                                                                                                                                                                                                                                                                                                                            statsRow,
                                                                                                                                                                                                                                                                                                                                                            scrollView,
                                                                                                                                                                                                                                                                                                                                                            commentRow,
                                                                                                                                                                                                                                                                                                                                                            likeRow,
                                                                                                                                                                                                                                                                                                                                                            shareRow,
                                                                                                                                                                                                                                                                                                                                                            saveRow,
                                                                                                                                                                                                                                                                                                                                                            relatedCard,
                                                                                                                                                                                                                                                                                                                                                            topList,
                                                                                                                                                                                                                                                                                                                                                            midList,
                                                                                                                                                                                                                                                                                                                                                            bottomList,
                                                                                                                                                                                                                                                                                                                                                            galleryList,
                                                                                                                                                                                                                                                                                                                                                            relatedList,
                                                                                                                                                                                                                                                                                                                                                            headlineText,
                                                                                                                                                                                                                                                                                                                                                            banner,
                                                                                                                                                                                                                                                                                                                                                            sidebar,
                                                                                                                                                                                                                                                                                                                                                            topShimmer,
                                                                                                                                                                                                                                                                                                                                                            bottomShimmer,
                                                                                                                                                                                                                                                                                                                                                            footerRow,
                                                                                                                                                                                                                                                                                                                                                            headerRow,
                                                                                                                                                                                                                                                                                                                                                            dateText,
                                                                                                                                                                                                                                                                                                                                                            authorText,
                                                                                                                                                                                                                                                                                                                                                            categoryText,
                                                                                                                                                                                                                                                                                                                                                            sourceText,
                                                                                                                                                                                                                                                                                                                                                            countText,
                                                                                                                                                                                                                                                                                                                                                            priceText,
                                                                                                                                                                                                                                                                                                                                                            ratingText,
                                                                                                                                                                                                                                                                                                                                                            viewsText,
                                                                                                                                                                                                                                                                                                                                                            titleLabel,
                                                                                                                                                                                                                                                                                                                                                            summaryLabel,
                                                                                                                                                                                                                                                                                                                                                            captionText,
                                                                                                                                                                                                                                                                                                                                                            footnoteText,
                                                                                                                                                                                                                                                                                                                                                            descriptionText,
                                                                                                                                                                                                                                                                                                                                                            detailText,
                                                                                                                                                                                                                                                                                                                                                            extraText,
                                                                                                                                                                                                                                                                                                                                                            hintText,
                                                                                                                                                                                                                                                                                                                                                            noteText,
                                                                                                                                                                                                                                                                                                                                                            linkText,
                                                                                                                                                                                                                                                                                                                                                            tagText,
                                                                                                                                                                                                                                                                                                                                                            timeText,
                                                                                                                                                                                                                                                                                                                                                            locationText,
                                                                                                                                                                                                                                                                                                                                                            errorText,
                                                                                                                                                                                                                                                                                                                                                            nameText,
                                                                                                                                                                                                                                                                                                                                                            emailText,
                                                                                                                                                                                                                                                                                                                                                            phoneText,
                                                                                                                                                                                                                                                                                                                                                            websiteText,
                                                                                                                                                                                                                                                                                                                                                            addressText,
                                                                                                                                                                                                                                                                                                                                                            divider,
                                                                                                                                                                                                                                                                                                                                                            dividerTop,
                                                                                                                                                                                                                                                                                                                                                            dividerMiddle,
                                                                                                                                                                                                                                                                                                                                                            dividerBottom,
                                                                                                                                                                                                                                                                                                                                                            bookcoverimagelibrary, errorContainer, shimmerLayout, shareCard,
                                                                                                                                                                                                                                                                                                                                                            listPriceText, authorContainer, authorNameText, isbnContainer,
                                                                                                                                                                                                                                                                                                                                                            isbnText, mrpContainer, mrpText, libraryActionsContainer,
                                                                                                                                                                                                                                                                                                                                                            purchaseActionsContainer, previewText, chapterCountText, couponLayout,
                                                                                                                                                                                                                                                                                                                                                            discountText, discountIcon, relatedBooksContainer, layoutDiscountContainer, disableView
                                                                                                                                                                                                                                                                                                                                                    );
                                                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        }
        // Reached with id still set to the failed lookup, whether by a break from the first group
        // or by falling out of the nested chain. getResourceName turns the numeric ID into its
        // resource name and throws Resources.NotFoundException instead if the ID is unknown to
        // rootView's resources.
        String resourceName = rootView.getResources().getResourceName(id);
        // Signals the missing view with a NullPointerException carrying a message. For example, if
        // only clearButton is absent, every lookup before it succeeds, id holds
        // ViewIds.clearButton, and the message is the fixed prefix followed by that ID's resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates LayoutIds.page and binds it in one call. parent provides layout parameters for the
     * new root and, when attachToParent is true, also receives it as a child; in that case parent
     * must be non-null, since addView is called on it.
     */
    public static PageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false stops LayoutInflater from attaching the view and makes it return the
        // inflated root itself rather than parent, which is the view bind needs. parent, when
        // non-null, is still used to build the root's layout parameters.
        View root = inflater.inflate(LayoutIds.page, parent, false);
        // Attaching by hand lets the same root object reach bind whichever value the flag has.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so when a view is missing the exception leaves this method
        // with the new tree already added to parent.
        return bind(root);
    }

    /**
     * Narrows the View returned by ViewBinding's getRoot to CoordinatorLayout through a covariant
     * return type, so callers can use CoordinatorLayout methods on the root without a cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        // Returns the stored object, not a fresh lookup: the root that inflate created, or the
        // view the caller passed to bind.
        return rootView;
    }
}
