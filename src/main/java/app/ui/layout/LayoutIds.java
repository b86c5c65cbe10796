/*
 * Layout constants: DetailContentBinding inflates detailLayout, FragmentContainerBinding inflates
 * mainLayout.
 */
package app.ui.layout;

public final class LayoutIds {
    public static final int mainLayout = 2131558677;
    public static final int detailLayout = 2131558678;
}
