/*
 * Declares four public static int constants, iconId, labelId, buttonId and rootId, for other code
 * to reference.
 */
package app.ui;

/** Resource identifiers. */
public final class ListIds {
    public static final int iconId = 0x7f060024;
    public static final int labelId = 0x7f06003b;
    public static final int buttonId = 0x7f06003e;
    public static final int rootId = 0x7f06015b;
}
