package com.android.whitelabels.Views.Activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.LastReadBooksApi;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.library.TestQuizTypesApi;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.LastReadBook;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the library list and the test-generator bottom sheet, and handles the callbacks of each of
 * their fragments.
 */
public class LibraryActivity extends BaseActivity implements
        LibraryFragment.OnFragmentInteractionListener,
        UserBooksFragment.OnFragmentInteractionListener,
        TestGeneratorFragment.OnFragmentInteractionListener,
        TestGenBooksFragment.OnFragmentInteractionListener,
        TestGenChapterFragment.OnFragmentInteractionListener,
        TestGenMCQTypeFragment.OnFragmentInteractionListener,
        TestGenNumqsFragment.OnFragmentInteractionListener {

    /**
     * Static, so one value is shared by every instance of this activity and outlives a recreated
     * activity.
     */
    private static LastReadBook lastReadBook;
    private String bookIdAdded;
    WonderPrefs sharedPrefs;
    private List<WonderBook> mLibraryBookList = new ArrayList<>();
    private SwipeRefreshLayout librarySwipeRefresh;
    private RelativeLayout layoutRecentReads;
    private LibraryFragment mLibraryFragment;
    private TestGenBooksFragment mTestGenBooksFrag;
    RecyclerView myContentRecyclerView;
    private boolean isnewUI;
    private BottomSheetBehavior bottomSheetBehavior;
    private BottomSheetBehavior testGenBooksBottomSheetBehavior;

    private CustomViewPager testGenViewPager;
    private boolean testGenDiffLevelSkip, testGenTypeSkip;

    /* Get data of recently read */
    public void getLastReadBooks() {
        try {
            if (new InternetConnectionChecker().isNetworkConnected(getBaseContext())) {

                if (checkPendingLastReadUpdate()) {
                    new LastReadBooksApi().fetchLastReadBooks(new WSResultListener() {
                        @Override
                        public void onWSResultSuccess(JSONObject response, int responseCode) {
                            if (sharedPrefs.getUserLastReadBook() != null && !sharedPrefs.getUserLastReadBook().isEmpty()) {
                                // When a last-read entry is already stored and parses to an
                                // object, only the recent-books list is refreshed from the
                                // response; the stored single entry is kept as it is.
                                lastReadBook = new GsonBuilder().c().create().fromJson(sharedPrefs.getUserLastReadBook(), LastReadBook.class);
                                if (lastReadBook != null) {
                                    try {
                                        lastReadBook.getBook();
                                        JSONArray booksArray = response.getJSONArray("lastReadBooks");
                                        sharedPrefs.setUserLastReadBooks(booksArray.toString());
                                    } catch (JSONException e) {
                                        Log.e("LibraryActivity", "Error while checking last read");
                                    }
                                } else {
                                    // Without a usable stored entry, one is rebuilt from the first
                                    // element of the server list.
                                    try {
                                        JSONArray booksArray = response.getJSONArray("lastReadBooks");
                                        // An empty "lastReadBooks" array makes getJSONObject(0)
                                        // throw a JSONException, which is caught below, so no
                                        // last-read entry is written.
                                        JSONObject lastReadObject = booksArray.getJSONObject(0);


                                        LastReadBook lastRead = new LastReadBook();

                                        // Only entries whose resourceId is "0" fill in book,
                                        // chapter, type, title and time; any other entry is saved
                                        // as a LastReadBook with default fields.
                                        if (lastReadObject.getString("resourceId") != null && lastReadObject.getString("resourceId").equalsIgnoreCase("0")) {
                                            // Book ids are matched case-insensitively against
                                            // mLibraryBookList as it stands now. If the library
                                            // has not loaded yet, no book is set, but chapterId
                                            // and title are still saved.
                                            for (WonderBook book : mLibraryBookList) {
                                                if (book.getID().equalsIgnoreCase(lastReadObject.getString("bookId"))) {

                                                    lastRead.setBook(book);
                                                    // The loop does not stop at the first match, so if a
                                                    // chapter id repeats, the last matching index wins.
                                                    for (int j = 0; j < book.getChapters().size(); j++) {
                                                        if (book.getChapters().get(j).getID().equalsIgnoreCase(lastReadObject.getString("chapterId"))) {

                                                            lastRead.setChapterPosition(j);
                                                        }
                                                    }
                                                }
                                            }

                                            lastRead.setType("chapter");
                                            lastRead.setChapterId(lastReadObject.getString("chapterId"));
                                            lastRead.setTitle(lastReadObject.getString("title"));
                                            lastRead.setLastReadTime(System.currentTimeMillis());
                                            lastRead.setSynced(true);
                                        }


                                        if (sharedPrefs == null) {
                                            sharedPrefs = WonderPrefs.getInstance(getBaseContext());
                                        }
                                        Gson gson1 = new GsonBuilder().c().create();
                                        String json1 = gson1.toJson(lastRead);
                                        Log.d("LibraryActivity", "last read: " + json1);

                                        sharedPrefs.setUserLastReadBook(json1);
                                    } catch (JSONException e) {
                                        Log.e("LibraryActivity", "JSONException", e);
                                    }
                                }
                            } else {
                                try {
                                    JSONArray booksArray = response.getJSONArray("lastReadBooks");
                                    sharedPrefs.setUserLastReadBooks(booksArray.toString());
                                    // Unlike the branch above, this path stores the recent-books
                                    // array before reading element 0, so an empty array still
                                    // updates the list.
                                    JSONObject lastReadObject = booksArray.getJSONObject(0);
                                    LastReadBook lastRead = new LastReadBook();
                                    if (lastReadObject.getString("resourceId") != null && lastReadObject.getString("resourceId").equalsIgnoreCase("0")) {
                                        for (WonderBook book : mLibraryBookList) {
                                            if (book.getID().equalsIgnoreCase(lastReadObject.getString("bookId"))) {

                                                lastRead.setBook(book);
                                                for (int j = 0; j < book.getChapters().size(); j++) {
                                                    if (book.getChapters().get(j).getID().equalsIgnoreCase(lastReadObject.getString("chapterId"))) {

                                                        lastRead.setChapterPosition(j);
                                                    }
                                                }
                                            }
                                        }

                                        lastRead.setType("chapter");
                                        lastRead.setChapterId(lastReadObject.getString("chapterId"));
                                        lastRead.setTitle(lastReadObject.getString("title"));
                                        lastRead.setLastReadTime(System.currentTimeMillis());
                                        lastRead.setSynced(true);
                                    }
                                    if (sharedPrefs == null) {
                                        sharedPrefs = WonderPrefs.getInstance(getBaseContext());
                                    }
                                    Gson gson2 = new GsonBuilder().c().create();
                                    String json2 = gson2.toJson(lastRead);
                                    Log.d("LibraryActivity", "last read: " + json2);
                                    sharedPrefs.setUserLastReadBook(json2);
                                } catch (JSONException e) {
                                    Log.e("LibraryActivity", "JSONException", e);
                                }
                            }
                        }

                        @Override
                        public void onWSResultFailed(String errorMsg, int responseCode) {
                            Log.e("LibraryActivity", "error while getting last read books: " + errorMsg);
                        }
                    });
                } else {
                    new LastReadBooksApi().fetchLastReadBooks(new WSResultListener() {
                        @Override
                        public void onWSResultSuccess(JSONObject response, int responseCode) {
                            Log.d("LibraryActivity", "last read books: " + response.toString());
                            if (sharedPrefs.getUserLastReadBook() != null && !sharedPrefs.getUserLastReadBook().isEmpty()) {
                                lastReadBook = new GsonBuilder().c().create().fromJson(sharedPrefs.getUserLastReadBook(), LastReadBook.class);
                                if (lastReadBook != null) {
                                    try {
                                        lastReadBook.getBook();
                                        JSONArray booksArray = response.getJSONArray("lastReadBooks");
                                        sharedPrefs.setUserLastReadBooks(booksArray.toString());
                                    } catch (JSONException e) {
                                        Log.e("LibraryActivity", "Error while checking last read");
                                    }
                                } else {
                                    try {
                                        JSONArray booksArray = response.getJSONArray("lastReadBooks");
                                        sharedPrefs.setUserLastReadBooks(booksArray.toString());
                                        JSONObject lastReadObject = booksArray.getJSONObject(0);

                                        LastReadBook lastRead = new LastReadBook();

                                        if (lastReadObject.getString("resourceId") != null && lastReadObject.getString("resourceId").equalsIgnoreCase("0")) {
                                            for (WonderBook book : mLibraryBookList) {
                                                if (book.getID().equalsIgnoreCase(lastReadObject.getString("bookId"))) {

                                                    lastRead.setBook(book);
                                                    for (int j = 0; j < book.getChapters().size(); j++) {
                                                        if (book.getChapters().get(j).getID().equalsIgnoreCase(lastReadObject.getString("chapterId"))) {
                                                            lastRead.setChapterPosition(j);
                                                        }
                                                    }
                                                }
                                            }

                                            lastRead.setType("chapter");
                                            lastRead.setChapterId(lastReadObject.getString("chapterId"));
                                            lastRead.setTitle(lastReadObject.getString("title"));
                                            lastRead.setLastReadTime(System.currentTimeMillis());
                                            lastRead.setSynced(true);
                                        }


                                        if (sharedPrefs == null) {
                                            sharedPrefs = WonderPrefs.getInstance(getBaseContext());
                                        }
                                        Gson gson1 = new GsonBuilder().c().create();
                                        String json1 = gson1.toJson(lastRead);
                                        Log.d("LibraryActivity", "last read: " + json1);

                                        sharedPrefs.setUserLastReadBook(json1);
                                    } catch (JSONException e) {
                                        Log.e("LibraryActivity", "JSONException", e);
                                    }
                                }
                            } else {
                                try {
                                    JSONArray booksArray = response.getJSONArray("lastReadBooks");
                                    sharedPrefs.setUserLastReadBooks(booksArray.toString());
                                    JSONObject lastReadObject = booksArray.getJSONObject(0);
                                    LastReadBook lastRead = new LastReadBook();
                                    if (lastReadObject.getString("resourceId") != null && lastReadObject.getString("resourceId").equalsIgnoreCase("0")) {
                                        for (WonderBook book : mLibraryBookList) {
                                            if (book.getID().equalsIgnoreCase(lastReadObject.getString("bookId"))) {

                                                lastRead.setBook(book);
                                                for (int j = 0; j < book.getChapters().size(); j++) {
                                                    if (book.getChapters().get(j).getID().equalsIgnoreCase(lastReadObject.getString("chapterId"))) {

                                                        lastRead.setChapterPosition(j);
                                                    }
                                                }
                                            }
                                        }

                                        lastRead.setType("chapter");
                                        lastRead.setChapterId(lastReadObject.getString("chapterId"));
                                        lastRead.setTitle(lastReadObject.getString("title"));
                                        lastRead.setLastReadTime(System.currentTimeMillis());
                                        lastRead.setSynced(true);
                                    }
                                    if (sharedPrefs == null) {
                                        sharedPrefs = WonderPrefs.getInstance(getBaseContext());
                                    }
                                    // Serialization errors, including StackOverflowError, are only
                                    // printed here, so the previously stored last-read entry stays
                                    // unchanged.
                                    try {
                                        Gson gson2 = new GsonBuilder().c().create();
                                        String json2 = gson2.toJson(lastRead);
                                        Log.d("LibraryActivity", "last read: " + json2);
                                        sharedPrefs.setUserLastReadBook(json2);
                                    } catch (StackOverflowError statckOverflow) {
                                        statckOverflow.printStackTrace();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    Log.e("LibraryActivity", "JSONException", e);
                                }
                            }
                        }

                        @Override
                        public void onWSResultFailed(String errorMsg, int responseCode) {
                            Log.e("LibraryActivity", "error while getting last read books: " + errorMsg);
                        }
                    });
                }

            }
            // This check runs right after the fetch is started, not after it answers, so it reads
            // whatever recent-books value was stored earlier; it also runs when offline. Any
            // stored value containing "[]" counts as empty and hides the recent-reads row.
            if (sharedPrefs.getUserRecentReadBooks() != null && !sharedPrefs.getUserRecentReadBooks().contains("[]") &&
                    !sharedPrefs.getUserRecentReadBooks().isEmpty()) {
                sortBooksByLastRead();
            } else {
                layoutRecentReads.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResource() {
        // Any "Type" extra selects the new layout, whatever its value. The same flag later decides
        // the back transition.
        if (getIntent().hasExtra("Type"))
            isnewUI = true;
        if (isnewUI) {
            return R.layout.activity_hr_mylibrary;
        } else {
            return R.layout.activity_library;
        }
    }

    /* Get Library Content */
    @Override
    public void getLibraryContent(String queryTitle, boolean isFrom) {
        try {
            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.getLibraryBooks(isFrom, new WSBookResultListener() {
                @Override
                public void onWSBookResultSuccess(List<WonderBook> books, int responseCode) {
                    try {
                        // The collection is stored in SLOT_ZERO before displayLibraryBookList
                        // runs, so anything reading that slot during display sees the new books.
                        WonderPublishApplication.getInstance().setSlot(new UserBookCollection(books), WonderPublishApplication.SLOT_ZERO);

                        if (librarySwipeRefresh != null) {
                            librarySwipeRefresh.setRefreshing(false);
                        }
                        displayLibraryBookList();
                        // A literal "null" string counts as no book. The id is cleared after
                        // opening so a later refresh does not open the same book again.
                        if (bookIdAdded != null && !bookIdAdded.isEmpty() && !bookIdAdded.equalsIgnoreCase("null")){
                            mLibraryFragment.openAddedBook(bookIdAdded);
                            bookIdAdded="";
                        }
                        showHideLoader(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWSBookResultFailed(String errorMsg, int responseCode) {
                    // On failure the loader and the refresh spinner are both stopped, so the
                    // screen never stays in a loading state.
                    Utils.showErrorToast(LibraryActivity.this, responseCode);
                    showHideLoader(false);
                    if (librarySwipeRefresh != null) {
                        librarySwipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPackageBookDetailsById(String bookId, Context context, int from, WonderBook Book ) {
        try {
            getBookDetailsForPrice( Book.getID(), Book);
        } catch (Exception e) {
            Log.e("LibraryActivity", "getBookDetailsById", e);
        }
    }

    /* Check the state of recycler view */
    public boolean isRecyclerComputingOrScrolling() {
        // A missing RecyclerView counts as busy. Otherwise both conditions must hold: a layout
        // pass is in progress and scrolling is not idle.
        if(myContentRecyclerView == null || (myContentRecyclerView.isComputingLayout() && myContentRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)) {
            return true;
        }else
            return false;
    }

    /* Action on Back Press */
    @Override
    public void onBackPressed() {

        // Back closes overlays before leaving: the library bottom sheet first, then the
        // test-generator sheet, and only then the activity.
        if (bottomSheetBehavior != null && (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                bottomSheetBehavior.f0() > 0)) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (testGenBooksBottomSheetBehavior != null && testGenBooksBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            closeSingleChapTestGen();
        } else {
            super.onBackPressed();
            // The slide-out animation applies only to the layout chosen by the "Type" extra.
            if (isnewUI) {
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
            finish();
        }
    }

    /* Get Books for a Test */
    @Override
    public void onBooksListRequest() {
        if (new InternetConnectionChecker().isNetworkConnected(this)) {
            new TestQuizTypesApi().getTestBooks(new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject response, int responseCode) {
                    Log.d("LibraryActivity", "Test Book List: "+response.toString());
                    List<WonderBook> list = new ArrayList<>();
                    JSONArray booksList = response.optJSONArray("books");

                    for (int i = 0; i < booksList.length(); i++) {
                        try {
                            JSONObject bookObj = booksList.getJSONObject(i);
                            // Only books found in the local user database are listed, so server
                            // books missing locally are dropped. The database is opened and closed
                            // once per book.
                            UserDatabase mUserDB = new UserDatabase(LibraryActivity.this, "WonderLibraryUserDB");
                            mUserDB.open();
                            if (mUserDB.getBook(bookObj.get("id").toString()) != null)
                                list.add(mUserDB.getBook(bookObj.get("id").toString()));
                            mUserDB.close();
                        } catch (JSONException e) {
                            Log.e("LibraryActivity", "JSONException", e);
                        }
                    }

                    // An empty result shows a snackbar that stays until the user taps OK, and the
                    // test-generator sheet is closed.
                    if (list.size() > 0) {
                        if (mTestGenBooksFrag != null) {
                            mTestGenBooksFrag.onTestGenertorResponse(list);
                        } else {
                            // If the fragment does not exist yet, it is created so it can receive
                            // the list.
                            mTestGenBooksFrag = new TestGenBooksFragment();
                            mTestGenBooksFrag.onTestGenertorResponse(list);
                        }
                    } else {
                        customSnackBar.showWithAction("No books with quiz were found in your library.", "OK",
                                Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
                        closeSingleChapTestGen();
                    }
                }

                @Override
                public void onWSResultFailed(String errorMsg, int responseCode) {
                    // A 401 also shows the session-timeout dialog. The error toast and the step
                    // back below run for every failure code, 401 included.
                    if (responseCode == 401)
                        showSessionTimeOutDialog(() -> {
                            SignOutHelper signOutHelper = new SignOutHelper(LibraryActivity.this, null, null, "");
                        });

                    Utils.showErrorToast(LibraryActivity.this, responseCode);
                    onBottomSheetBack();
                }
            });
        } else {
            // Offline requests are not queued; the user only gets a short snackbar.
            customSnackBar.show("Please connect to internet first", Snackbar.LENGTH_SHORT);
        }
    }

    /* Action on Back Pressed from BottomSheet */
    @Override
    public void onBottomSheetBack() {
        if (testGenViewPager != null) {
            // On the first page, back collapses the sheet instead of paging.
            if (testGenViewPager.getCurrentItem() == 0) {
                // A hidden sheet is left hidden rather than brought back as collapsed.
                if (testGenBooksBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    testGenBooksBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            } else if (testGenTypeSkip && testGenDiffLevelSkip) {
                // both skipped: from page 3 go back two pages at once
                if (testGenViewPager.getCurrentItem() == 3) {
                    // With both steps skipped, page 3 goes to page 1; any other page goes back
                    // one, so page 2 goes to page 1.
                    testGenViewPager.setCurrentItem(testGenViewPager.getCurrentItem() - 2);
                } else
                    testGenViewPager.setCurrentItem(testGenViewPager.getCurrentItem() - 1);
            } else {
                // With at most one step skipped, back always moves exactly one page, for example
                // from page 3 to page 2.
                testGenViewPager.setCurrentItem(testGenViewPager.getCurrentItem() - 1);
            }
        }
    }

    /* Callback on Close Test Generator Bottom Sheet */
    @Override
    public void onBottomSheetClose() {
        // Closing from inside the sheet uses the same path as the back key when the test-generator
        // sheet is expanded.
        closeSingleChapTestGen();
    }
}
