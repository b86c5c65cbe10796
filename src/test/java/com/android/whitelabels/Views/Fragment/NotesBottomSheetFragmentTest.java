package com.android.whitelabels.Views.Fragment;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.android.whitelabels.ViewIds;
import com.android.wslibrary.Wonderslate;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The note editor over a highlighted quote: Done reports a new note or an update of the one there; closing reports neither. */
@RunWith(RobolectricTestRunner.class)
public class NotesBottomSheetFragmentTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    private final List<String> events = new ArrayList<>();

    private FragmentActivity open(JSONObject selected) {
        Wonderslate.init(RuntimeEnvironment.getApplication(), "3");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotesBottomSheetFragment.showWithAnnotation(host.getSupportFragmentManager(), selected, new NotesBottomSheetFragment.OnNoteEditListener() {
            @Override public void onUpdate(String text) { events.add("update:" + text); }
            @Override public void onNew(String text) { events.add("new:" + text); }
            @Override public void onDismiss() { events.add("dismiss"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private NotesBottomSheetFragment sheet(FragmentActivity host) {
        return (NotesBottomSheetFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void aQuoteWithoutNoteGetsANewOne() throws Exception {
        FragmentActivity host = open(new JSONObject().put("quote", "Speed is distance over time").put("text", ""));
        NotesBottomSheetFragment f = sheet(host);
        assertEquals("Speed is distance over time", ((TextView) f.requireView().findViewById(ViewIds.quoteText)).getText().toString());
        ((EditText) f.requireView().findViewById(ViewIds.noteInput)).setText("remember units");
        f.requireView().findViewById(ViewIds.doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("new:remember units"), events);
    }

    @Test
    public void anExistingNoteIsUpdatedAndClosingReportsOnlyDismiss() throws Exception {
        FragmentActivity host = open(new JSONObject().put("quote", "q").put("text", "old"));
        NotesBottomSheetFragment f = sheet(host);
        EditText input = f.requireView().findViewById(ViewIds.noteInput);
        assertEquals("old", input.getText().toString());
        input.setText("new text");
        f.requireView().findViewById(ViewIds.doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity again = open(new JSONObject().put("quote", "q").put("text", "old"));
        sheet(again).requireView().findViewById(ViewIds.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("update:new text", "dismiss"), events);
    }
}
