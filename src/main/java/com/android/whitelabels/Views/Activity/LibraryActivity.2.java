package com.android.whitelabels.Views.Activity;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Views.Adapters.EbookContentAdapter;
import com.android.whitelabels.Views.Adapters.LibraryRecentReadAdapter;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.library.ChapterRepository;
import com.android.wslibrary.library.TestQuizTypesApi;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.time.ServerTimeHelper;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.models.PackageBookIdsModel;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.TestChapterGroup;
import com.android.wslibrary.models.TestChapter;
import com.arihant.publication.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the library screen and the test-generator steps (books, chapters, MCQ type, question
 * count), receiving callbacks from each of those fragments.
 */
public class LibraryActivity extends BaseActivity implements LibraryFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener, TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener {

    private RelativeLayout layoutRecentReads;
    private RelativeLayout layoutMoreBooks;
    private NestedScrollView layoutContainer;

    private WonderBook mBook;
    private String mBookID;

    private EbookContentAdapter mEbbokAdapter;
    private LibraryRecentReadAdapter libraryRecentReadAdapter;

    RelativeLayout Emptylayout;
    RecyclerView EbookRecyclerView;
    RecyclerView recentReadRecyclerView;

    private LibraryFragment mLibraryFragment;
    private List<WonderBook> mLibraryBookList = new ArrayList<>();

    private TestGenChapterFragment mTestGenChapterFrag;

    private CustomViewPager testGenViewPager;


    WonderPrefs sharedPrefs;

    List<String> notificationStrings;

    private TextView libemptyLayouttextview;

    private boolean isServerTimeAvailable = false;

    private String mChapterid, selectedQuizId, selectedActivityType;

    private boolean mhasTestStartDate;

    private boolean isInstituteActive=false;

    /**
     * Ids of books that belong to a package. Rebuilt in displayBookList only while the institute
     * is inactive; otherwise the earlier contents still feed the removal loop there.
     */
    private final List<PackageBookIdsModel> packageBookOnlyIdsList = new ArrayList<>();

    /**
     * Total size in bytes of every file under dir, recursing into subdirectories. Returns 0 when
     * dir does not exist.
     */
    private long dirSize(File dir) {

        long result = 0;
        if (dir.exists()) {
            final File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // Recursive call if it's a directory
                if (fileList[i].isDirectory()) {
                    result += dirSize(fileList[i]);
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }
        }
        return result; // return the file size
    }

    /**
     * Rebuilds the grid from slot zero. getBookContent and getBookContentNew store the fetched
     * books in that slot before calling this, so the order of those two calls matters.
     */
    private void displayBookList() {
        try {
            WonderPublishApplication vApp = WonderPublishApplication.getInstance();

            if (mLibraryBookList == null) {
                mLibraryBookList = new ArrayList<>();
            }
            mLibraryBookList.clear();

            UserBookCollection userBookCollection;

            userBookCollection = vApp.getSlot(WonderPublishApplication.SLOT_ZERO);
            if (userBookCollection != null && userBookCollection.getBooks() != null) {
                mLibraryBookList.addAll(userBookCollection.getBooks());
            }
            List<WonderBook> libraryBooks = new ArrayList<>(mLibraryBookList);

            // An empty slot, or no slot at all, takes the else branch. That branch hides the grid
            // and records that the user has no books.
            if (mLibraryBookList != null && mLibraryBookList.size() > 0) {
                Emptylayout.setVisibility(View.GONE);
                EbookRecyclerView.setVisibility(View.VISIBLE);
                layoutMoreBooks.setVisibility(View.VISIBLE);
                List<WonderBook> filteredBooks = new ArrayList<>();
                Set<String> bookIds = new HashSet<>();

                // Books with a test start date never appear in the grid. Duplicate ids keep only
                // their first occurrence, so [A, B, A] becomes [A, B].
                for (WonderBook book : mLibraryBookList) {
                    if (book.getTestStartDate() != null && !book.getTestStartDate().isEmpty())
                        continue;

                    if (!bookIds.contains(book.getID())) {
                        bookIds.add(book.getID());
                        filteredBooks.add(book);
                    }
                }
                mLibraryBookList = filteredBooks;


                // Tablets get three columns and phones two.
                if (getResources().getBoolean(R.bool.isTablet))
                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                else
                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                recentReadRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recentReadRecyclerView.setHasFixedSize(true);
                UserDatabase userDatabase = new UserDatabase(this, "WonderLibraryUserDB");
                userDatabase.open();
                // The same notification list goes to both adapters, so the grid and the
                // recent-read row show the same markers.
                notificationStrings = userDatabase.getNotificationStrings("dataUpdated_Library_", "", "");
                userDatabase.close();

                mEbbokAdapter = new EbookContentAdapter(this, this, notificationStrings);
                libraryRecentReadAdapter = new LibraryRecentReadAdapter(this, this,notificationStrings);

                // checking if institute is active or not to get packages id
                if (!isInstituteActive) {
                    packageBookOnlyIdsList.clear();
                    for (int i = 0; i < mLibraryBookList.size(); i++) {
                        try {
                            // The ISBN is parsed three times, once for each key. A missing key
                            // gives "" from optString, which skips every branch below.
                            String packageBookId = new JSONObject(mLibraryBookList.get(i).getISBN()).optString("packageBookId");
                            String packageBookIds = new JSONObject(mLibraryBookList.get(i).getISBN()).optString("packageBookIds");
                            String showInLibrary = new JSONObject(mLibraryBookList.get(i).getISBN()).optString("showInLibrary");

                            // Package members are looked up in the full slot collection. That
                            // includes books the date filter and de-duplication removed from
                            // mLibraryBookList.
                            vApp.setSlot(userBookCollection, WonderPublishApplication.SLOT_ZERO);
                            // getting package book from slot
                            UserBookCollection packageBookCollection = vApp.getSlot(WonderPublishApplication.SLOT_ZERO);

                            List<WonderBook> packageBookList = new ArrayList<>();

                            // packageBookId wins whenever it is non-empty. packageBookIds is read
                            // only when packageBookId is empty.
                            if (packageBookId != null && !packageBookId.isEmpty() && !packageBookId.contains(",")) {
                                if (packageBookCollection != null) {
                                    WonderBook wonderBook = packageBookCollection.getBookById(packageBookId);
                                    if (wonderBook != null) {
                                        mLibraryBookList.get(i).setPackageBook(Collections.singletonList(wonderBook));
                                    }
                                }

                                PackageBookIdsModel model = new PackageBookIdsModel();
                                model.setPackageBookId(packageBookId);
                                packageBookOnlyIdsList.add(model);

                            } else if (packageBookId != null && !packageBookId.isEmpty() && packageBookId.contains(",")) {
                                List<String> myList = Arrays.asList(packageBookId.split(","));

                                for (int j = 0; j < myList.size(); j++) {
                                    if (packageBookCollection != null) {
                                        WonderBook wonderBook = packageBookCollection.getBookById(myList.get(j).trim());
                                        if (wonderBook != null) {
                                            packageBookList.add(wonderBook);
                                        }
                                    }
                                    PackageBookIdsModel model = new PackageBookIdsModel();
                                    model.setPackageBookId(myList.get(j));
                                    packageBookOnlyIdsList.add(model);
                                }
                                // Ids with no match in the collection are left out of the package.
                                // They are still recorded in packageBookOnlyIdsList.
                                mLibraryBookList.get(i).setPackageBook(packageBookList);
                            } else if (packageBookIds != null && !packageBookIds.isEmpty() && packageBookIds.contains(",")) {
                                List<String> myList1 = Arrays.asList(packageBookIds.split(","));

                                for (int j = 0; j < myList1.size(); j++) {
                                    if (packageBookCollection != null) {
                                        WonderBook wonderBook = packageBookCollection.getBookById(myList1.get(j).trim());
                                        if (wonderBook != null) {
                                            packageBookList.add(wonderBook);
                                        }
                                    }
                                    PackageBookIdsModel model = new PackageBookIdsModel();
                                    model.setPackageBookId(myList1.get(j));
                                    packageBookOnlyIdsList.add(model);
                                }
                                mLibraryBookList.get(i).setPackageBook(packageBookList);
                            } else if (packageBookIds != null && !packageBookIds.isEmpty() && !packageBookIds.contains(",")) {
                                List<String> myList = new ArrayList<>();
                                if (packageBookCollection != null) {
                                    WonderBook wonderBook = packageBookCollection.getBookById(packageBookIds);
                                    if (wonderBook != null) {
                                        mLibraryBookList.get(i).setPackageBook(Collections.singletonList(wonderBook));
                                    }
                                }

                                PackageBookIdsModel model = new PackageBookIdsModel();
                                model.setPackageBookId(packageBookIds);
                                packageBookOnlyIdsList.add(model);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                    // Books listed as package members are removed from the grid list, comparing
                    // ids case-insensitively. They remain reachable through their package's
                    // setPackageBook list.
                    for (int i = 0; i < packageBookOnlyIdsList.size(); i++) {
                        for (int j = 0; j < mLibraryBookList.size(); j++){
                            if(packageBookOnlyIdsList.get(i).getPackageBookId().equalsIgnoreCase(mLibraryBookList.get(j).getID())){
                                 mLibraryBookList.remove(j);
                            }
                        }
                    }

                // The grid receives the filtered list. getBooknames and anything else reading
                // mLibraryBookList sees this same filtered list.
                mEbbokAdapter.setBooks(mLibraryBookList, false);
                EbookRecyclerView.setAdapter(mEbbokAdapter);

                if (sharedPrefs != null)
                    sharedPrefs.setUserHasBooks(true);
                this.getLastReadBooks();
                IntilizSpinners();
            } else {
                Emptylayout.setVisibility(View.VISIBLE);
                EbookRecyclerView.setVisibility(View.GONE);
                layoutRecentReads.setVisibility(View.GONE);
                layoutMoreBooks.setVisibility(View.GONE);
                if (sharedPrefs != null)
                    sharedPrefs.setUserHasBooks(false);

            }

        } catch (Exception e) {
            // Any failure here is only logged, so the screen keeps whatever visibility it had
            // before.
            Log.e("LibraryActivity", "getBookContent", e);
        }
    }




    /**
     * Hands the fragment a copy of the slot's books. Changes the fragment makes to that list do
     * not touch mLibraryBookList; the book objects themselves are shared.
     */
    private void displayLibraryBookList() {
        WonderPublishApplication vApp = WonderPublishApplication.getInstance();

        if (mLibraryBookList == null) {
            mLibraryBookList = new ArrayList<>();
        }
        mLibraryBookList.clear();

        UserBookCollection userBookCollection;

        userBookCollection = vApp.getSlot(WonderPublishApplication.SLOT_ZERO);

        if (userBookCollection != null && userBookCollection.getBooks() != null) {
            mLibraryBookList.addAll(userBookCollection.getBooks());
        }

        List<WonderBook> libraryBooks = new ArrayList<>(mLibraryBookList);

        this.mLibraryFragment.onRequestResponse(libraryBooks);
    }

    /**
     * Shows the loader, then fetches the library. On success it replaces slot zero and redraws; on
     * failure it shows the error toast and the empty layout.
     */
    private void getBookContent(boolean isRefresh) {
        try {
            this.showHideLoader(true);
            new LibraryRepository().getLibraryBooks(isRefresh, new WSBookResultListener() {
                @Override
                public void onWSBookResultSuccess(List<WonderBook> aBookList, int requestCode) {
                    WonderPublishApplication vApp = WonderPublishApplication.getInstance();

                    UserBookCollection userBookCollection = new UserBookCollection(aBookList);
                    vApp.setSlot(userBookCollection, WonderPublishApplication.SLOT_ZERO);

                    displayBookList();
                    showHideLoader(false);
                }

                @Override
                public void onWSBookResultFailed(String message, int errCode) {
                    Utils.showErrorToast(LibraryActivity.this, errCode);
                    Emptylayout.setVisibility(View.VISIBLE);
                    EbookRecyclerView.setVisibility(View.GONE);
                    showHideLoader(false);
                }


            });
        } catch (Exception e) {
            Log.e("LibraryActivity", "getBookContent", e);
        }
    }

    private void getBookContentNew(boolean isRefresh) {
        try {
            this.showHideLoader(true);
            new LibraryRepository().getLibraryBooksNew(isRefresh, new WSBookResultListener() {
                @Override
                public void onWSBookResultSuccess(List<WonderBook> aBookList, int requestCode) {
                    WonderPublishApplication vApp = WonderPublishApplication.getInstance();

                    UserBookCollection userBookCollection = new UserBookCollection(aBookList);
                    vApp.setSlot(userBookCollection, WonderPublishApplication.SLOT_ZERO);


                    displayBookList();
                    showHideLoader(false);
                }

                @Override
                public void onWSBookResultFailed(String message, int errCode) {
                    // Unlike getBookContent, failure here also hides the whole container and
                    // replaces the empty-state text.
                    Utils.showErrorToast(LibraryActivity.this, errCode);
                    Emptylayout.setVisibility(View.VISIBLE);
                    EbookRecyclerView.setVisibility(View.GONE);
                    layoutContainer.setVisibility(View.GONE);
                    libemptyLayouttextview.setText("Something went wrong, Please try again.");
                    showHideLoader(false);
                }


            });
        } catch (Exception e) {
            Log.e("LibraryActivity", "getBookContent", e);
        }
    }


    /**
     * Index 0 is the "Books" heading entry, so book titles start at index 1. A failure partway
     * through returns the titles collected so far.
     */
    private ArrayList<String> getBooknames() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("Books");
        try {
            for (WonderBook wonderBook : mLibraryBookList) {
                arrayList.add(wonderBook.getTitle());
            }
        } catch (Exception e) {
            Log.e("LibraryActivity", "getBookDetailsById", e);
        }
        return arrayList;
    }

    /**
     * Sets analytics off and offline mode on for the whole application before checking the
     * network. Those flags stay set even when there is no connection.
     */
    private void getChapterList(List<WonderBook> bookList, String bookId) {
        WonderPublishApplication.analyticsEnabled = false;
        WonderPublishApplication.offlineMode = true;

        List<String> bookIds = new ArrayList<>();
        for (int i = 0; i < bookList.size(); i++) {
            bookIds.add(bookList.get(i).getID());
        }

        Boolean isNetAvail = new InternetConnectionChecker().isNetworkConnected(LibraryActivity.this);

        if (isNetAvail) {

            TestQuizTypesApi testQuizTypesApi = new TestQuizTypesApi();
            // The selected books go out as one joined id string, and the reply maps each book id
            // to its test chapters.
            testQuizTypesApi.getTestChapters(objectListToString(bookIds), new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject response, int requestCode) {
                    Map<String, List<TestChapter>> chaptersMap = ServerResponseProcessingEngine.processTestChapterListResponse(response);

                    if (chaptersMap != null && chaptersMap.size() > 0) {
                        List<TestChapterGroup> testChapterGroupList = new ArrayList<>();

                        Set<String> keys = chaptersMap.keySet();
                        UserDatabase userDatabase = new UserDatabase(LibraryActivity.this, "WonderLibraryUserDB");
                        userDatabase.open();
                        // Titles come from the local database by book id, so every book id in the
                        // reply must exist in WonderLibraryUserDB.
                        for (String bookId : keys) {
                            TestChapterGroup testChapterGroup = new TestChapterGroup();
                            testChapterGroup.setBookId(bookId);
                            WonderBook wonderBook = userDatabase.getBook(bookId);
                            testChapterGroup.setBookTitle(wonderBook.getTitle());
                            testChapterGroup.setChapters(chaptersMap.get(bookId));
                            testChapterGroupList.add(testChapterGroup);
                        }
                        userDatabase.close();
                        // Moves the pager to page 1 before the chapter fragment gets the groups.
                        // If that fragment is null the page changes but gets no data.
                        testGenViewPager.setCurrentItem(1, true);

                        if (mTestGenChapterFrag != null)
                            mTestGenChapterFrag.onTestGenertorResponse(testChapterGroupList);
                    } else {
                        Toast.makeText(LibraryActivity.this, "No test found in selected book(s).", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onWSResultFailed(String message, int errCode) {
                    // A 401 opens the session-timeout dialog, which signs the user out. The error
                    // toast and the return from the bottom sheet happen for every error code, 401
                    // included.
                    if (errCode == 401) {
                        showSessionTimeOutDialog(() -> {
                            new SignOutHelper(LibraryActivity.this, null, null, "");
                        });
                    }
                    Utils.showErrorToast(LibraryActivity.this, errCode);
                    onBottomSheetBack();
                }
            });
        } else {
            Toast.makeText(this, "Please connect to internet first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches a book's chapters. A reply with "allChapters" uses that array; otherwise it falls
     * back to "chapters".
     */
    private void getChaptersList(String bookId, boolean checkNullChapters) {
        try {
            this.showHideLoader(true);

            new ChapterRepository().getChapters(bookId, false, this.mBook,checkNullChapters, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject response, int requestCode) {
                    try {
                        showHideLoader(false);

                        if (response.has("allChapters")) {
                            int allchaptersLength = response.getJSONArray("allChapters").length();
                            if (allchaptersLength > 0) {
                                List<String> purchasedChapterIDs = new ArrayList<>();

                                // getJSONArray throws JSONException when the key is absent rather
                                // than returning null. A reply lacking "purchasedChapters" lands
                                // in the catch below, which only hides the loader.
                                if (response.getJSONArray("purchasedChapters") != null && response.getJSONArray("purchasedChapters").length() > 0) {
                                    JSONArray purchasedChaptersArray = response.getJSONArray("purchasedChapters");

                                    for (int i = 0; i < purchasedChaptersArray.length(); i++) {
                                        purchasedChapterIDs.add(purchasedChaptersArray.getJSONObject(i).getString("chapterId"));
                                    }
                                }

                                JSONArray allchaptersArray = response.getJSONArray("allChapters");

                                prepareChapterList(allchaptersArray, bookId);

                            } else {
                                Toast.makeText(LibraryActivity.this, "Problem while getting chapter list", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (response.getJSONArray("chapters") != null && response.getJSONArray("chapters").length() >= 1) {
                                JSONArray chaptersArray = response.getJSONArray("chapters");
                                prepareChapterList(chaptersArray, bookId);
                            } else {
                                // No chapters at all closes the activity with result code 2 for
                                // the caller.
                                setResult(2);
                                finish();
                            }
                        }
                    } catch (NullPointerException | JSONException ex) {
                        showHideLoader(false);
                        Log.d("LibraryActivity", ex.getMessage());
                    }
                }

                @Override
                public void onWSResultFailed(String message, int errCode) {
                    showHideLoader(false);
                    // A 401 gets no toast here.
                    if (errCode != 401)
                        Toast.makeText(LibraryActivity.this, "Problem while getting chapter list", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e("LibraryActivity", "getChaptersList", e);
        }
    }

    /**
     * Records whether server time could be fetched. Only on success, and only when isFromTest,
     * does it open the selected activity.
     */
    private void getCurrentTime(boolean isFromTest) {

        ServerTimeHelper.getInstance().fetchServerTime(new ServerTimeHelper.TimeCallback() {
            @Override
            public void onSuccess(LocalDateTime localDateTime, int statusCode) {
                isServerTimeAvailable = true;
                // mChapterid must hold an integer string and mBookID, selectedQuizId and
                // selectedActivityType must already be set. A non-numeric id throws
                // NumberFormatException inside the callback.
                if(isFromTest)
                    checkType(selectedActivityType,"",mBookID,Integer.parseInt(mChapterid),selectedQuizId
                            , false,mhasTestStartDate,false, false);

            }

            @Override
            public void onFailed(String message, int errorCode) {
                // On failure the test is not opened and the flag stays false.
                isServerTimeAvailable = false;
            }
        });
    }


}
