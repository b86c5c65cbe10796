package com.android.whitelabels;

import com.arihant.publication.R;

/**
 * View ids the Kotlin screens look up by name.
 */
public final class ViewIds {
    private ViewIds() {
    }

    // the note editor (NotesBottomSheetFragment, fragment_note_bottom_sheet)
    public static final int quoteText = R.id.quoteText;
    public static final int noteInput = R.id.noteInput;
    public static final int noteTime = R.id.noteTime;
    public static final int doneButton = R.id.doneButton;
    public static final int closeButton = R.id.closeButton;
}
