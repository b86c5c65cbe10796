/*
 * Shows the user's waiting list of books in a grid and lets the user remove entries from it.
 * onCreate first looks up the toolbar views and the empty-state layout. init then sets up the
 * grid, reads locally stored strings for the adapter and asks the library repository for the
 * queue. The success callback rebuilds the shared book list and hands it to the adapter, or shows
 * the empty layout when nothing comes back. Removing a book calls the repository and, on an Ok
 * status, fetches the whole queue again so the grid matches the server.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Adapters.MyQueueListAdapter;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSMyQueueActivity extends BaseActivity {
    /**
     * Reused across fetches and cleared before each refill, so a reload after a removal replaces
     * the entries instead of appending duplicates.
     */
    private final List<WonderBook> mLibraryBookList = new ArrayList<>();
    private RecyclerView myQueueRecyclerView;
    private static final String TAG = "WSMyQueueActivity";
    private MyQueueListAdapter mEbbokAdapter;
    private AVLoadingIndicatorView libraryLoader;
    /**
     * Values read from the local user database under the prefix dataUpdated_Library_, passed once
     * to the adapter when it is created.
     */
    private List<String> notificationStrings;
    /**
     * Found in setUpToolBar. The fetch callbacks toggle it against the grid, so setUpToolBar must
     * run before init starts the fetch.
     */
    private RelativeLayout Emptylayout;
    private WSTextView pageTitle;
    private ImageView btnBack;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ws_my_queue;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, because the queue callbacks use Emptylayout and only setUpToolBar
        // looks it up.
        setUpToolBar();
        init();
    }

    /**
     * Shows the loader and asks the repository for the queue. On failure, and in both empty cases,
     * the loader is hidden and the empty layout replaces the grid. If parsing a success reply
     * throws, only the loader is hidden, and visibility stays as it was when the exception hit.
     */
    private void getBooksInQueueForUser() {

        try {
            showHideLoader(true);
            new LibraryRepository().getBooksInQueue(new WSResultListener() {
                @Override
                public void onWSResultFailed(String message, int code) {
                    // Failure falls back to the empty state, so a previously filled grid is not
                    // left on screen.
                    Emptylayout.setVisibility(View.VISIBLE);
                    myQueueRecyclerView.setVisibility(View.GONE);
                    Utils.showErrorToast(WSMyQueueActivity.this, code);
                    showHideLoader(false);
                }

                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int code) {
                    showHideLoader(false);
                    try {
                        JSONArray queuedBooks;
                        // Two emptiness checks both end in the empty layout: an object with no
                        // keys, and a QueueBooks array of length 0. For example, {} takes the
                        // outer else, while {"QueueBooks":[]} passes here and fails the length
                        // check below.
                        if (jsonObject.length() > 0 && !jsonObject.toString().equals("{}") ) {
                            Emptylayout.setVisibility(View.GONE);
                            myQueueRecyclerView.setVisibility(View.VISIBLE);
                            mLibraryBookList.clear();
                            queuedBooks = ServerResponseProcessingEngine.getJsonArray(jsonObject, "QueueBooks");
                            if (queuedBooks.length() > 0) {
                                for (int i = 0; i < queuedBooks.length(); i++) {

                                    JSONObject jsonObject1 = queuedBooks.getJSONObject(i);
                                    // Only id, title, coverImage and batchId are read from each
                                    // entry. optString turns missing keys into empty strings
                                    // rather than throwing.
                                    WonderBook wonderBook = new WonderBook(jsonObject1.optString("id"), jsonObject1.optString("title"), jsonObject1.optString("title"));
                                    wonderBook.setDisplayImage(jsonObject1.optString("coverImage"));
                                    // The batch id is kept because removeBookFromQueue sends it
                                    // together with the book id.
                                    wonderBook.setBatchId(jsonObject1.optString("batchId"));
                                    mLibraryBookList.add(wonderBook);
                                }

                                // The adapter receives the list, is attached to the grid, then is
                                // told to redraw every item.
                                mEbbokAdapter.setBooks(mLibraryBookList);
                                myQueueRecyclerView.setAdapter(mEbbokAdapter);
                                mEbbokAdapter.notifyDataSetChanged();
                            } else {
                                Emptylayout.setVisibility(View.VISIBLE);
                                myQueueRecyclerView.setVisibility(View.GONE);
                            }

                        } else {
                            Emptylayout.setVisibility(View.VISIBLE);
                            myQueueRecyclerView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Emptylayout.setVisibility(View.VISIBLE);
            myQueueRecyclerView.setVisibility(View.GONE);
            Log.e(TAG, "getBookContent", e);
        }
    }

    /**
     * Shows a short toast naming the selected book as waiting. selectedBook must not be null,
     * since its title is read.
     */
    public void getBookDetailsById(String bookid, Context mContext, int authenticationitem, final WonderBook selectedBook, final boolean b, final List<WonderBook> mSectionlist) {
        Toast.makeText(this, "Book " + selectedBook.getTitle() + " is in waiting list.", Toast.LENGTH_SHORT).show();
    }


    public void init() {
        try {
            myQueueRecyclerView = findViewById(R.id.my_queue_recyclerView);
            libraryLoader = findViewById(R.id.libraryLoader);
            // The grid uses 3 columns on layouts whose isTablet flag is true, and 2 otherwise.
            if (getResources().getBoolean(R.bool.isTablet)) {
                myQueueRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            } else {
                myQueueRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            }
            // The database is opened and closed around a single read, so the strings are captured
            // before the adapter is built.
            UserDatabase db = new UserDatabase(this, "WonderLibraryUserDB");
            db.open();
            notificationStrings = db.getValuesWithPrefix("dataUpdated_Library_", "", "");
            db.close();
            mEbbokAdapter = new MyQueueListAdapter(this, this, notificationStrings);
            getBooksInQueueForUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a boxed Boolean, so a null argument throws on unboxing. libraryLoader must already be
     * set by init.
     */
    public void showHideLoader(Boolean loaderStatus) {
        if (loaderStatus) {
            libraryLoader.smoothToShow();
        } else {
            libraryLoader.smoothToHide();
        }
    }
    private void setUpToolBar() {
        try {
            btnBack = findViewById(R.id.btnBack);
            pageTitle = findViewById(R.id.pageTitle);
            Emptylayout =findViewById(R.id.Emptylayout);
            pageTitle.setText("My Waiting List");
            // Bar colours are set only on API 21 and up. Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // keeps the status bar icons light against that colour and leaves the other flags as
            // they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                int flags = this.getWindow().getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                this.getWindow().getDecorView().setSystemUiVisibility(flags);
            }

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // The slide-right transition is applied after the back press closes the screen.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the book's id and batch id to the repository. On success it confirms with a snackbar
     * and refetches the queue, which shows the loader again. Any other status only shows a retry
     * message and leaves the grid unchanged.
     */
    public void removeBookFromQueue(WonderBook bookToRemove) {
        try {
            showHideLoader(true);
            new LibraryRepository().removeFromQueue(bookToRemove.getID(), bookToRemove.getBatchId(), new WSResultListener() {
                @Override
                public void onWSResultFailed(String message, int code) {
                    Utils.showErrorToast(WSMyQueueActivity.this, code);
                    showHideLoader(false);
                }

                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int code) {
                    showHideLoader(false);
                    // The comparison ignores case, so "OK" or "ok" also count as success. A
                    // missing status reads as an empty string and takes the else branch.
                    if (jsonObject.optString("status").equalsIgnoreCase("Ok")) {
                        customSnackBar.show("Book has been Removed from Waiting list.", Snackbar.LENGTH_SHORT);
                        getBooksInQueueForUser();
                    } else {
                        customSnackBar.show("Something went wrong, Please try after some time.", Snackbar.LENGTH_SHORT);
                    }

                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e(TAG, "getBookContent", e);
        }
    }
}
