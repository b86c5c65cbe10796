/*
 * Holds three fixed int constants, each named for a string entry.
 */
package app.ui.layout;

public final class StringIds {
    public static final int appNameString = 2131820546;
    public static final int appTitleString = 2131820547;
    public static final int appSubtitleString = 2131820548;
}
