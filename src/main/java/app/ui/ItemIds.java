/*
 * Declares one public static int constant, itemId, for other code to reference.
 */
package app.ui;

/** Resource identifiers. */
public final class ItemIds {
    public static final int itemId = 0x7f050007;
}
