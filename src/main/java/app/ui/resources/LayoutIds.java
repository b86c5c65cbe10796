/*
 * Layout constants; GridItemBinding inflates gridLayout and MainScreenBinding inflates
 * screenLayout from here.
 */
package app.ui.resources;

public final class LayoutIds {
    public static final int itemLayout = 2131558599;
    public static final int gridLayout = 2131558660;
    public static final int screenLayout = 2131558680;
    public static final int listLayout = 2131558807;
}
