/*
 * Holds one fixed int constant, named for a theme style.
 */
package app.ui.resources;

public final class StyleIds {
    public static final int themeStyle = 2131886561;
}
