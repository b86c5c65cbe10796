/*
 * Loads one store book, named by the "bookId" extra, through BookService and fills four text views
 * from the returned object. The device's current network state is passed along with the request,
 * and a failure only shows a toast.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;

import org.json.JSONObject;

/** A store book ("bookId"): its title, publisher, price and description as the server gives them. */
public class ShopBookDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_book_details);
        // The third argument is whether the device is online at launch, as
        // InternetConnectionChecker reports it.
        new BookService().fetchBookDetails(getIntent().getStringExtra("bookId"), false,
                new InternetConnectionChecker().isNetworkConnected(this), new WSResultListener() {
            // optString turns any missing field into an empty string, so a missing price shows
            // just the rupee sign and a space.
            @Override
            public void onWSResultSuccess(JSONObject book, int responseCode) {
                ((TextView) findViewById(R.id.textBookName)).setText(book.optString("title"));
                ((TextView) findViewById(R.id.textPublisher)).setText(book.optString("publisherName"));
                ((TextView) findViewById(R.id.textPrice)).setText("\u20b9 " + book.optString("price"));
                ((TextView) findViewById(R.id.textDescription)).setText(book.optString("bookDesc"));
            }

            @Override
            public void onWSResultFailed(String error, int responseCode) {
                // On failure the text views keep their layout text, and the screen stays open.
                Toast.makeText(ShopBookDetailsActivity.this, "Problem while getting book details. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
