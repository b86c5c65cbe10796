/*
 * Drives a signed-in user's reading flows through AppRun's tap chain against StubServer. Each test
 * starts from the chapter helper, which grants book 101, walks from My Library into the named
 * chapter and then calls AppRun.online. The note helper opens the editor for a paragraph on
 * ReadChapterActivity, checks the text already in it, then saves or discards. Calling it twice on
 * one paragraph therefore proves that a save replaces the earlier note. The other tests cover the
 * Highlights list, the local annotation table, study-set export into flash cards, the revision
 * list, and the quiz LearnActivity pulls through WonderContentPullService.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.ViewIds;
import com.android.whitelabels.Views.Fragment.NotesBottomSheetFragment;
import com.android.whitelabels.services.WonderContentPullService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.arihant.publication.R;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stub.server.StubServer;

/** Reading a chapter's notes, the note editor and highlights, study sets and flash cards, learn. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /**
     * Grants book 101 to the user on StubServer before the sign-in that loads the library, then
     * opens the book and the named chapter row; AppRun.online is called only after this
     * navigation, and callers keep tapping from the returned run.
     */
    private static AppRun chapter(String name) throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow(name);
        AppRun.online();
        return app;
    }

    /** Taps a paragraph of the page (its Notes.select call) and writes this note in the editor (Done), or closes it (text null). */
    private static void note(AppRun app, String paragraph, String text, String shown) throws Exception {
        ((ReadChapterActivity) app.screen).select(paragraph);
        // Lets the editor sheet that select opens appear before it is looked up by its tag.
        app.settle();
        NotesBottomSheetFragment sheet = (NotesBottomSheetFragment) ((FragmentActivity) app.screen).getSupportFragmentManager().findFragmentByTag("ContactBottomSheet");
        EditText input = sheet.requireView().findViewById(ViewIds.noteInput);
        // shown is what the editor must already hold: empty for a paragraph with no note,
        // otherwise the last text saved for it.
        assertEquals(shown, input.getText().toString());
        // With text null the input is still changed, to "dropped", and then closed rather than
        // confirmed, so the Velocity paragraph in the highlights test must still list its earlier
        // note "vector".
        input.setText(text == null ? "dropped" : text);
        sheet.requireView().findViewById(text == null ? ViewIds.closeButton : ViewIds.doneButton).performClick();
        app.settle();
    }

    /**
     * Reads the whole response at url as UTF-8; the shadow WebView only records the address it
     * loaded, so the page itself is fetched here.
     */
    private static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) { return new String(in.readAllBytes(), "UTF-8"); }
    }

    @Test
    public void readerShowsTheNotesPageAndNotesWrittenOnItsParagraphsListAsHighlights() throws Exception {
        AppRun app = chapter("Motion").tapRow("Motion notes");
        // The reader's page is fetched from the address its WebView loaded, to check that the
        // paragraph the notes are written on is really in the served page.
        String page = shadowOf((WebView) app.screen.findViewById(R.id.screenWebView)).getLastLoadedUrl();
        assertTrue(get(page).contains(">Acceleration is the change of velocity per second</p>"));
        // The Acceleration paragraph starts with no note, so the editor is empty; the Speed
        // paragraph already holds "remember units" before the test edits it.
        note(app, "Acceleration is the change of velocity per second", "a = dv", "");
        note(app, "Acceleration is the change of velocity per second", "a = dv/dt", "a = dv"); // tapped again: the note, updated
        note(app, "Speed is distance over time", "the units", "remember units");
        note(app, "Speed is distance over time", "remember the units", "the units");
        note(app, "Velocity has a direction", null, "vector");

        app.tapText("Highlights").show();
        assertEquals(ReadNotesActivity.class, app.screen.getClass());
        // Each quote, wrapped in double quotes, is followed by its note; the order is not the
        // order the notes were written, and only the first six rows are compared.
        assertEquals(List.of("\"Speed is distance over time\"", "remember the units", "\"Velocity has a direction\"", "vector",
                "\"Acceleration is the change of velocity per second\"", "a = dv/dt"), app.texts().subList(0, 6));
    }

    /** A note kept while an earlier note's sync is on its way stays in the local table when that sync's answer comes. */
    @Test
    public void aNoteKeptWhileASyncIsOnItsWayStaysUnsent() throws Exception {
        AppRun app = chapter("Motion").tapRow("Motion notes");
        ((ReadChapterActivity) app.screen).select("Speed is distance over time");
        NotesBottomSheetFragment sheet = (NotesBottomSheetFragment) ((FragmentActivity) app.settle().screen).getSupportFragmentManager().findFragmentByTag("ContactBottomSheet");
        ((EditText) sheet.requireView().findViewById(ViewIds.noteInput)).setText("km/h too");
        sheet.requireView().findViewById(ViewIds.doneButton).performClick(); // kept and sent; the answer waits on the main looper
        UserDatabase db = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB"); // where the screen keeps its notes
        db.open();
        // A second action is written straight into the table after the first note's sync has gone
        // out but before its answer is handled, as a note kept in that gap would be.
        db.addAnnotationAction("50001", "101", "create", "{\"quote\":\"Velocity has a direction\",\"text\":\"arrow\"}");
        db.close();
        // Lets the pending sync answer run; exactly the action added after the send must remain,
        // so the answer may remove only what it carried, not the whole table.
        app.settle();
        db.open();
        List<org.json.JSONObject> left = db.getLocalAnnotationActions();
        db.close();
        assertEquals(1, left.size());
        assertEquals("{\"quote\":\"Velocity has a direction\",\"text\":\"arrow\"}", left.get(0).getString("annotationJson"));
    }

    /** The notes list's branches: a chapter without notes says so; a book not in English lists the notes alone, with no export. */
    @Test
    public void noNotesAndNotesOfABookNotInEnglish() throws Exception {
        // The Light chapter has no notes, so its Highlights screen shows the empty message instead
        // of a list.
        AppRun app = chapter("Light").tapRow("Light notes").tapText("Highlights");
        assertEquals(ReadNotesActivity.class, app.screen.getClass());
        assertTrue(app.texts().contains("No notes available"));

        // Finishes screens one by one back to the chapters list and then that list too, so the
        // next rows tapped are on the library's book list.
        while (!(app.screen instanceof ChaptersListActivity)) { app.screen.finish(); app.settle(); }
        app.screen.finish();
        app.settle().tapRow("Hindi Stories").tapRow("Idgah").tapRow("Idgah notes").tapText("Highlights");
        assertEquals("a gift of love", app.texts().get(0)); // the quote is not shown
        // The export button is hidden for this book, whereas the Motion book's Highlights offers
        // it in the export test.
        assertFalse(app.screen.findViewById(R.id.exportFab).isShown());
    }

    @Test
    public void notesExportedAsAStudySetOpenAsFlashCardsAndTheSetIsListedWithTheBooksCards() throws Exception {
        AppRun app = chapter("Motion").tapRow("Motion notes").tapText("Highlights").tap(R.id.exportFab).tap(R.id.btnNext);
        // Pressing next before choosing any note is refused with this toast and no study set
        // screen opens.
        assertEquals("Choose at least one note.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        app.tapRow("Speed is distance over time").tapRow("Velocity has a direction").tap(R.id.btnNext);
        assertEquals(CreateStudySetActivity.class, app.screen.getClass());
        // Next on CreateStudySetActivity asks for a title in a dialog; ADD saves the set and opens
        // it as flash cards.
        app.tap(R.id.btnNext);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.titleTxt)).setText("Motion words");
        app.tapDialog("ADD").show();
        assertEquals(FlashCardActivity.class, app.screen.getClass());
        String cards = shadowOf((WebView) app.screen.findViewById(R.id.flashcardwebview)).getLastLoadDataWithBaseURL().data;
        // Each chosen note becomes a card whose term is the paragraph quote and whose definition
        // is the note text.
        assertTrue(cards, cards.contains("\"title\":\"Motion words\"") && cards.contains("{\"term\":\"Velocity has a direction\",\"definition\":\"vector\"}"));

        while (!(app.screen instanceof LandingActivity)) { app.screen.finish(); app.settle(); }
        com.google.android.material.tabs.TabLayout tabs = app.view(R.id.bottom_navigation_tabLayout);
        // Finds the eBooks tab by its label rather than by position and clicks its tab view.
        for (int i = 0; i < tabs.getTabCount(); i++) if ("eBooks".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).view.performClick();
        app.settle().tap(R.id.layout_flash_card).show().tapRow("Light flashcards"); // the eBooks page's Flash cards tile
        cards = shadowOf((WebView) app.screen.findViewById(R.id.flashcardwebview)).getLastLoadDataWithBaseURL().data;
        assertTrue(cards.contains("{\"term\":\"Reflection\",\"definition\":\"Light bouncing back from a surface\"}"));
        app.screen.finish();
        // Once the cards are closed, the list shows its header, the book's own Light flashcards
        // and the new Motion words set, in that order.
        assertEquals(List.of("Flash cards", "Light flashcards", "Motion words"), app.settle().texts().subList(0, 3));
    }

    @Test
    public void aChaptersFlashCardsOpenInRevisionAsEachTermWithItsValue() throws Exception {
        AppRun app = chapter("Light").tapRow("Light flashcards").show();
        assertEquals(RevisionActivity.class, app.screen.getClass());
        // RevisionActivity numbers each card from 1 and puts the definition on the line after its
        // term.
        assertEquals(List.of("Light flashcards", "1. Reflection\nLight bouncing back from a surface", "2. Refraction\nLight bending as it enters another medium"), app.texts().subList(0, 3));
    }

    @Test
    public void learnAsksTheContentServiceForTheQuizAndListsItsAnswers() throws Exception {
        AppRun app = chapter("Motion").tapInRow("Motion quiz", R.id.secondActivityTxt); // LEARN
        assertEquals(LearnActivity.class, app.screen.getClass());
        // LearnActivity asks for the quiz by starting WonderContentPullService with opcode "quiz";
        // Robolectric does not run a started service, so the test builds it from that intent and
        // starts it by hand.
        Intent pull = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("quiz", pull.getStringExtra("opcode"));
        Robolectric.buildService(WonderContentPullService.class, pull).create().startCommand(0, 1);
        // Waits until the list holds two rows, one per quiz question, before the screen's texts
        // are read.
        AppRun.waitFor(() -> ((RecyclerView) app.screen.findViewById(R.id.learnlist)).getChildCount() == 2);
        app.settle().show();
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("1. The SI unit of speed is", "m/s", "2. Acceleration is the rate of change of", "velocity")));
    }
}
