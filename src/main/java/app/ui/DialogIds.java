/*
 * Declares one public static int constant, contentId, for other code to reference.
 */
package app.ui;

/** Resource identifiers. */
public final class DialogIds {
    public static final int contentId = 0x7f08008f;
}
