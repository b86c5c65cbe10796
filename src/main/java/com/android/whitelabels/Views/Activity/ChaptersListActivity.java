/*
 * Shows the chapter names of one book and opens the tapped chapter in HRBookContentActivity. The
 * book comes either as a whole WonderBook under "library book" or as an id and name under "book
 * id" and "bookName", and the WonderBook wins when present. fetchBookDetails is called with the
 * current connection state, and its success callback both fills the list and installs the click
 * listener, so rows become tappable only after the server answer has arrived.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapters, opened from the store ("book id", "bookName") or from the library
 * ("library book"): the chapter names the server lists for the book.
 */
public class ChaptersListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters_list);
        WonderBook libraryBook = (WonderBook) getIntent().getSerializableExtra("library book");
        String bookId = libraryBook != null ? libraryBook.getID() : getIntent().getStringExtra("book id");
        String bookName = libraryBook != null ? libraryBook.getTitle() : getIntent().getStringExtra("bookName");
        ((TextView) findViewById(R.id.textBookName)).setText(bookName);
        ListView chapterList = findViewById(R.id.listChapters);
        new BookService().fetchBookDetails(bookId, false, new InternetConnectionChecker().isNetworkConnected(this), new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject jsonObject, int responseCode) {
                List<String> names = new ArrayList<>();
                JSONArray chapters = jsonObject.optJSONArray("chapters");
                // A missing "chapters" array leaves the list empty, because the null check sits in
                // the loop condition and no row is added.
                for (int i = 0; chapters != null && i < chapters.length(); i++) {
                    names.add(chapters.optJSONObject(i).optString("name"));
                }
                chapterList.setAdapter(new ArrayAdapter<>(ChaptersListActivity.this, android.R.layout.simple_list_item_1, names));
                // The listener reads the same chapters array by position, so row n of the list
                // maps to chapter n of the response; this holds because names was filled in array
                // order.
                chapterList.setOnItemClickListener((parent, view, position, id) -> {
                    android.content.Intent chapter = new android.content.Intent(ChaptersListActivity.this, HRBookContentActivity.class);
                    chapter.putExtra("book id", bookId);
                    chapter.putExtra("deepLinkedChapterId", chapters.optJSONObject(position).optString("id"));
                    chapter.putExtra("selectedChapter", position);
                    chapter.putExtra("chapterName", names.get(position));
                    // The language comes from the top-level response under the key "bookLangauge"
                    // as written, not from the chapter entry.
                    chapter.putExtra("bookLanguage", jsonObject.optString("bookLangauge"));
                    // The WonderBook is forwarded only when this screen was opened from the
                    // library, so the next screen receives the same kind of extras this one was
                    // given.
                    if (libraryBook != null) chapter.putExtra("library book", libraryBook);
                    startActivity(chapter);
                });
            }

            @Override
            public void onWSResultFailed(String error, int responseCode) {
                Toast.makeText(ChaptersListActivity.this, "Problem while getting chapters. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
