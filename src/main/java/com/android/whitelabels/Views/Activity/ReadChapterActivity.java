/*
 * The reader screen. It loads a resource's notes page into a WebView whose script can call
 * Notes.select with a tapped paragraph. select opens NotesBottomSheetFragment with any note
 * already kept for that paragraph. The editor's onNew or onUpdate saves the note through save,
 * which stores an annotation action, updates the cached notes and starts a sync. The chapter's
 * notes are fetched in the background at start, so that taps find existing notes, and again on
 * Highlights, which opens ReadNotesActivity. A study set returned from there opens in
 * FlashCardActivity.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.whitelabels.Views.Fragment.NotesBottomSheetFragment;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.AnnotationSyncer;
import com.android.wslibrary.library.ChapterNotesApi;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.net.ApiConfig;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader: shows the resource's notes page, read from the server at its resLink, in a WebView.
 * A paragraph tapped on the page (Notes.select) opens the note editor over it; the note is kept as
 * an annotation action and synced. Highlights lists the chapter's notes (ReadNotesActivity); a study
 * set made from them there comes back here and opens as flash cards.
 */
public class ReadChapterActivity extends AppCompatActivity implements NotesBottomSheetFragment.OnNoteEditListener {
    /**
     * Marks the ReadNotesActivity launch, so onActivityResult handles only that result.
     */
    private static final int READ_NOTES_REQUEST = 106;
    /**
     * quote is the paragraph last passed to select; save pairs the editor's text with it, so a tap
     * must come before onNew or onUpdate.
     */
    private String resId, chapterId, quote = "";
    /**
     * Starts as an empty object so a tap before loadNotes returns finds no rows and opens the
     * editor with empty text.
     */
    private JSONObject notes = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_chapter);
        resId = getIntent().getStringExtra(WhitelabelApplication.resIdKey);
        chapterId = getIntent().getStringExtra("chapterId");
        String resName = getIntent().getStringExtra(WhitelabelApplication.resNameKey);
        ((TextView) findViewById(R.id.screenTitle)).setText(resName);
        WebView webView = findViewById(R.id.screenWebView);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's script reaches select below as Notes.select(text).
        webView.addJavascriptInterface(this, "Notes");
        String resLink = getIntent().getStringExtra(WhitelabelApplication.resLinkKey);
        if (resLink == null || resLink.isEmpty()) {
            TextView message = findViewById(R.id.screenMessage);
            message.setText(R.string.screens_nothing_here);
            message.setVisibility(View.VISIBLE);
        } else {
            // A link starting with "http" (https included) loads as is; any other link is appended
            // to ApiConfig.baseUrl, so "/notes/1.html" loads from the app's server.
            webView.loadUrl(resLink.startsWith("http") ? resLink : ApiConfig.baseUrl + resLink);
        }
        findViewById(R.id.readHighlights).setOnClickListener(v -> loadNotes(true));
        // The background load fills notes without opening anything, so a paragraph that already
        // has a note opens with its text.
        loadNotes(false);
    }

    /** The chapter's notes from the server; open = show them in ReadNotesActivity. */
    private void loadNotes(boolean open) {
        // Without a chapter id, neither the background load nor Highlights does anything.
        if (chapterId == null) return;
        ChapterNotesApi.getNotes(chapterId, open, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject data, int code) {
                // Stored on both paths, so opening Highlights also refreshes the notes that later
                // taps read.
                notes = data;
                if (!open) return;
                Intent list = new Intent(ReadChapterActivity.this, ReadNotesActivity.class);
                list.putExtra("resId", resId);
                list.putExtra("chapterId", chapterId);
                list.putExtra("notesData", data.toString());
                // Only a book language of "English" (any case) sets isEnglish; a missing language
                // gives false.
                list.putExtra("isEnglish", "English".equalsIgnoreCase(getIntent().getStringExtra("bookLanguage")));
                startActivityForResult(list, READ_NOTES_REQUEST);
            }

            @Override
            public void onWSResultFailed(String error, int code) {
                // Only a failed Highlights request shows the error; the background load fails
                // silently.
                if (open) Toast.makeText(ReadChapterActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The page's paragraph the user picked: the editor opens with the user's note on it, if any. */
    @JavascriptInterface
    public void select(String text) {
        // JavaScript interface calls do not arrive on the main thread, while the fields and the
        // fragment manager are used from it, so the work is posted there.
        runOnUiThread(() -> {
            quote = text;
            JSONObject selected = new JSONObject();
            JSONArray rows = notes.optJSONArray("rows");
            try {
                selected.put("quote", text).put("text", "");
                // The editor starts with empty text; if several rows hold the same quote, the last
                // match's text wins.
                for (int i = 0; rows != null && i < rows.length(); i++)
                    if (text.equals(rows.optJSONObject(i).optString("quote"))) selected.put("text", rows.optJSONObject(i).optString("text"));
            } catch (JSONException ignored) {
                // keys are never null
            }
            // The fragment calls back on this activity as its OnNoteEditListener.
            NotesBottomSheetFragment.showWithAnnotation(getSupportFragmentManager(), selected, this);
        });
    }

    @Override
    public void onNew(String text) {
        // A note for a paragraph that had none is stored as a "create" action.
        save("create", text);
    }

    @Override
    public void onUpdate(String text) {
        // A changed existing note is stored as an "update" action; both paths go through save.
        save("update", text);
    }

    @Override
    public void onDismiss() {
    }

    private void save(String action, String text) {
        // The application context, not this activity, is passed to the database.
        UserDatabase db = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB"); // where AnnotationSyncer reads
        db.open();
        try {
            JSONObject note = new JSONObject().put("quote", quote).put("text", text);
            // The note JSON holds the tapped quote and the typed text.
            db.addAnnotationAction(resId, getIntent().getStringExtra("book id"), action, note.toString());
            // the loaded notes take it too, so the paragraph tapped again opens this note
            if (!notes.has("rows")) notes.put("rows", new JSONArray());
            JSONArray rows = notes.getJSONArray("rows");
            // Walks backwards so that removing a row does not skip the next one; with rows [q1,
            // q2, q1] and quote q1, indexes 2 and 0 go, leaving [q2] before the new note is
            // appended.
            for (int i = rows.length() - 1; i >= 0; i--) if (quote.equals(rows.getJSONObject(i).optString("quote"))) rows.remove(i);
            rows.put(note);
        } catch (JSONException ignored) {
            // keys are never null
        }
        // Closed before the sync starts, after the action has been written.
        db.close();
        // The sync runs on every save, whether the action is a create or an update.
        new AnnotationSyncer().syncLocalActions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The study set comes back as a string in "data" and is passed on unchanged as
        // "flashcardobject"; a cancelled or empty result opens nothing.
        if (requestCode == READ_NOTES_REQUEST && resultCode == RESULT_OK && data != null && data.getStringExtra("data") != null)
            startActivity(new Intent(this, FlashCardActivity.class).putExtra("flashcardobject", data.getStringExtra("data")));
    }
}
