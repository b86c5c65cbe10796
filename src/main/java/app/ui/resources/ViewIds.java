package app.ui.resources;

/**
 * View IDs for findViewById, which returns the first match in the tree.
 */
public final class ViewIds {
    public static final int cardImageView = 2131230857;
    public static final int cardTitleView = 2131230955;
    public static final int cardSubtitleView = 2131230956;
}
