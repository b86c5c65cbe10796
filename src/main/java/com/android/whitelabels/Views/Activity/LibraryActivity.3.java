package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.Adapters.EbookContentAdapter;
import com.android.whitelabels.Views.Adapters.LibraryRecentReadAdapter;
import com.android.whitelabels.Views.Adapters.MyContentAdapter;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.InstituteModel;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.process.ConnectionChecker;
import com.arihant.publication.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the library and test-generator fragments and receives their interaction callbacks. It
 * loads institute books page by page and fills the institute picker.
 */
public class LibraryActivity extends BaseActivity implements LibraryFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener, TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener {
    RecyclerView recentReadRecyclerView;
    RecyclerView EbookRecyclerView;

    RelativeLayout Emptylayout;

    AppCompatSpinner sortSpinner;
    List<String> notificationStrings;

    private String InstitutionID;
    private AppCompatSpinner instituteSpinner;
    private ArrayAdapter instituteAdapter, sortAdapter;
    private CustomFragmentAdapter adapter;
    private EbookContentAdapter mEbbokAdapter;
    private MyContentAdapter mMycontentAdapter;
    private LibraryRecentReadAdapter libraryRecentReadAdapter;
    private HashMap<String, String> downloadedVideoMap;
    private LinearLayout layoutCheckQueue;
    private RelativeLayout layoutMoreBooks;
    private RelativeLayout layoutRecentReads;
    private ProgressBar loadingPB;
    private TextView textViewAllBook;
    private View viewLine;

    private List<WonderBook> mLibraryBookList = new ArrayList<>();

    /**
     * Holds the books from every page loaded so far and is cleared only when page 1 loads.
     */
    private final List<WonderBook> instituteBookList = new ArrayList<>();
    private final List<WonderBook> instituteLastReadBookList = new ArrayList<>();
    private String publicIpAddress = "";
    private boolean isInstituteActive = false;

    private final List<InstituteModel> instituteSpinnerList = new ArrayList<>();
    private final List<InstituteModel> instituteSpinnerListMany = new ArrayList<>();
    /**
     * Page numbers start at 1. Page 1 is the one that resets the book list.
     */
    private int loadPageNo = 1;
    /**
     * Cleared once a later page comes back without an "OK" status.
     */
    private boolean isLoadMoreBook = true;

    /**
     * Fetches the page loadPageNo of books for the given institute and shows them in the grid. The
     * recent-read row is refreshed when the response includes it.
     */
    private void getInstituteBooks(String InstitutionID) {
        try {
            // This flag controls whether the institute picker later shows the queue and all-books
            // controls.
            isInstituteActive = true;
            // The sort spinner gets a new adapter on every fetch, so the selection goes back to
            // "Sort by".
            sortAdapter = new ArrayAdapter<>(LibraryActivity.this, android.R.layout.simple_spinner_dropdown_item, Arrays.asList("Sort by", "A - Z(Title)", "Z - A(Title)"));
            sortSpinner.setAdapter(sortAdapter);
            loadingPB.setVisibility(View.VISIBLE);
            showHideLoader(true);
            /* Creating an object of wsrepository. */
            LibraryRepository libRepo = new LibraryRepository();
            /* Fetching the institute books from the server. */
            libRepo.fetchBooks(InstitutionID, String.valueOf(loadPageNo), new WSResultListener() {
                @Override
                public void onWSResultFailed(String result, int responseCode) {
                    /* hiding the loader view*/
                    loadingPB.setVisibility(View.GONE);
                    showHideLoader(false);
                    Utils.showErrorToast(LibraryActivity.this, responseCode);
                    Emptylayout.setVisibility(View.VISIBLE);
                    EbookRecyclerView.setVisibility(View.GONE);
                    layoutRecentReads.setVisibility(View.GONE);
                    layoutMoreBooks.setVisibility(View.GONE);

                }

                @Override
                public void onWSResultSuccess(JSONObject result, int responseCode) {
                    loadingPB.setVisibility(View.GONE);
                    showHideLoader(false);
                    try {
                        // Any status that contains "OK" as a substring counts as success.
                        if (result.optString("status").contains("OK")) {
                            String subdata = result.optString("books");
                            JSONArray subarray = new JSONArray(subdata);
                            // optString turns a JSON null into the text "null". In that case the
                            // recent-read list and its section are left as they were.
                            if (result.optString("lastReadBooksForInstitute") != null && !result.optString("lastReadBooksForInstitute").equalsIgnoreCase("null")) {
                                String lastreadbooks = result.optString("lastReadBooksForInstitute");
                                JSONArray lastreadarray = new JSONArray(lastreadbooks);
                                instituteLastReadBookList.clear();
                                for (int i = 0; i < lastreadarray.length(); i++) {
                                    JSONObject jsonObjectBooks = lastreadarray.getJSONObject(i);
                                    WonderBook books = new WonderBook(jsonObjectBooks.optString("bookId"),
                                            jsonObjectBooks.optString("bookTitle"),
                                            jsonObjectBooks.optString("subject"));
                                    books.setDisplayImage(jsonObjectBooks.optString("coverImage"));
                                    books.setBatchId(jsonObjectBooks.optString("batchId"));
                                    books.setInstituteId(jsonObjectBooks.optString("instituteId"));
                                    books.setExpiryDate(jsonObjectBooks.optString("expiryDate"));
                                    books.setPrice(jsonObjectBooks.optString("price"));
                                    instituteLastReadBookList.add(books);
                                }
                                if (instituteLastReadBookList.size() > 0) {
                                    // The adapter and layout manager are built only on the first
                                    // load. Later loads reuse the adapter and just swap in the
                                    // refreshed list.
                                    if (libraryRecentReadAdapter == null || recentReadRecyclerView == null) {
                                        recentReadRecyclerView.setLayoutManager(new LinearLayoutManager(LibraryActivity.this, LinearLayoutManager.HORIZONTAL, false));
                                        recentReadRecyclerView.setHasFixedSize(true);
                                        // The notification strings are read from the local user
                                        // database once, when the adapter is created. The database
                                        // is closed right after the read.
                                        UserDatabase db = new UserDatabase(LibraryActivity.this, "WonderLibraryUserDB");
                                        db.open();
                                        notificationStrings = db.getNotificationStrings("dataUpdated_Library_", "", "");
                                        db.close();

                                        libraryRecentReadAdapter = new LibraryRecentReadAdapter(LibraryActivity.this, LibraryActivity.this, notificationStrings);

                                    }
                                    libraryRecentReadAdapter.setBooks(instituteLastReadBookList, true);
                                    recentReadRecyclerView.setAdapter(libraryRecentReadAdapter);
                                    libraryRecentReadAdapter.notifyDataSetChanged();
                                    layoutRecentReads.setVisibility(View.VISIBLE);
                                } else {
                                    layoutRecentReads.setVisibility(View.GONE);
                                }

                            }
                            // Page 1 replaces the book list, and later pages append to it. For
                            // example, two pages of 20 books leave 40 entries in
                            // instituteBookList.
                            if (loadPageNo == 1) {
                                instituteBookList.clear();
                            } else if (result.optString("books") != null && result.optString("books").equalsIgnoreCase("[]")) {
                                Toast.makeText(LibraryActivity.this, "No more books to load.", Toast.LENGTH_SHORT).show();
                            }
                            for (int i = 0; i < subarray.length(); i++) {
                                JSONObject jsonObjectBooks = subarray.getJSONObject(i);
                                WonderBook books = new WonderBook(jsonObjectBooks.optString("id"),
                                        jsonObjectBooks.optString("title"),
                                        jsonObjectBooks.optString("publisher"));
                                books.setDisplayImage(jsonObjectBooks.optString("coverImage"));
                                books.setBatchId(jsonObjectBooks.optString("batchId"));
                                books.setInstituteId(jsonObjectBooks.optString("instituteId"));
                                books.setPrice(jsonObjectBooks.optString("price"));
                                instituteBookList.add(books);

                            }
                            // Same rule as the recent-read adapter: the grid and adapter are
                            // created once and reused on later pages.
                            if (mEbbokAdapter == null || EbookRecyclerView == null) {
                                // The grid uses 3 columns on tablets and 2 on phones, chosen from
                                // the isTablet resource.
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(LibraryActivity.this, 3));
                                } else {
                                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(LibraryActivity.this, 2));
                                }

                                UserDatabase db = new UserDatabase(LibraryActivity.this, "WonderLibraryUserDB");
                                db.open();
                                notificationStrings = db.getNotificationStrings("dataUpdated_Library_", "", "");
                                db.close();

                                mEbbokAdapter = new EbookContentAdapter(LibraryActivity.this, LibraryActivity.this, notificationStrings);
                            }
                            // Passes the whole accumulated list, not just the newly fetched page,
                            // so the grid shows every page loaded so far.
                            mEbbokAdapter.setBooks(instituteBookList, true);
                            EbookRecyclerView.setAdapter(mEbbokAdapter);
                            mEbbokAdapter.notifyDataSetChanged();
                            Emptylayout.setVisibility(View.GONE);
                            EbookRecyclerView.setVisibility(View.VISIBLE);
                            layoutMoreBooks.setVisibility(View.VISIBLE);
                            layoutCheckQueue.setVisibility(View.VISIBLE);
                            textViewAllBook.setVisibility(View.VISIBLE);
                        } else {
                            // A status without "OK" means no books for this page. Page 1 shows the
                            // empty layout, and later pages stop further loading by clearing
                            // isLoadMoreBook.
                            if (loadPageNo == 1) {
                                Emptylayout.setVisibility(View.VISIBLE);
                                EbookRecyclerView.setVisibility(View.GONE);
                                layoutRecentReads.setVisibility(View.GONE);
                                layoutMoreBooks.setVisibility(View.GONE);
                            } else {
                                isLoadMoreBook = false;
                                Toast.makeText(LibraryActivity.this, "No more books to load.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception ex) {
                        showHideLoader(false);
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            loadingPB.setVisibility(View.GONE);
            showHideLoader(false);
            Log.e("LibraryActivity", "getBookContent", ex);
        }

    }

    /**
     * Fetches the institutes for publicIpAddress and fills the picker, keeping only rows that
     * match InstitutionID.
     */
    private void getInstituteFroUser() {
        try {
            showHideLoader(true);
            /* Creating an object of wsrepository. */
            LibraryRepository libRepo = new LibraryRepository();
            /* Fetching the institutes from the server. */
            libRepo.fetchInstitutes(publicIpAddress, new WSResultListener() {
                @Override
                public void onWSResultFailed(String message, int responseCode) {
                    // A failed institute fetch hides the picker and shows the empty layout.
                    Utils.showErrorToast(LibraryActivity.this, responseCode);
                    instituteSpinner.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                    layoutCheckQueue.setVisibility(View.GONE);
                    Emptylayout.setVisibility(View.VISIBLE);
                    showHideLoader(false);
                }

                @Override
                public void onWSResultSuccess(JSONObject result, int responseCode) {
                    /* hiding progress view*/
                    showHideLoader(false);
                    try {
                        // An empty response, or "institutes" set to "Nothing present", hides the
                        // institute picker.
                        if (result.length() != 0 && !result.optString("institutes").equalsIgnoreCase("Nothing present")) {
                            instituteSpinner.setVisibility(View.VISIBLE);
                            viewLine.setVisibility(View.GONE);
                            // The queue and all-books controls show only after institute books
                            // have been requested, since getInstituteBooks sets isInstituteActive.
                            if (isInstituteActive) {
                                layoutCheckQueue.setVisibility(View.VISIBLE);
                                textViewAllBook.setVisibility(View.VISIBLE);
                            } else {
                                layoutCheckQueue.setVisibility(View.GONE);
                                textViewAllBook.setVisibility(View.GONE);
                            }
                            JSONArray jsonArrayInstitute = ServerResponseProcessingEngine.getJsonArray(result, "institutes");
                            if (jsonArrayInstitute != null && jsonArrayInstitute.length() > 0) {
                                // Runs one more time than the array length: index 0 becomes the
                                // "Select Class" placeholder with id "0", and index i reads JSON
                                // element i - 1. For example, 3 institutes give 4 passes.
                                for (int i = 0; i <= jsonArrayInstitute.length(); i++) {
                                    /* Institute Model object*/
                                    InstituteModel instituteList = new InstituteModel();
                                    if (i == 0) {
                                        instituteList.setBatchId("0");
                                        instituteList.setId("0");
                                        instituteList.setName("Select Class");
                                        instituteList.setBatchName("");
                                        instituteList.setFullLibraryView("");
                                    } else {
                                        JSONObject instituteObject = jsonArrayInstitute.optJSONObject(i - 1);
                                        // Only an element whose id equals InstitutionID, ignoring
                                        // case, gets its fields copied. InstitutionID must be
                                        // non-null here.
                                        if (InstitutionID.equalsIgnoreCase(instituteObject.optString("id"))) {
                                            instituteList.setBatchId(instituteObject.optString("batchId"));
                                            instituteList.setId(instituteObject.optString("id"));
                                            instituteList.setName(instituteObject.optString("name"));
                                            instituteList.setBatchName(instituteObject.optString("batchName"));
                                            instituteList.setFullLibraryView(instituteObject.optString("fullLibraryView"));
                                        }
                                    }
                                    // A row is added only when its id is non-null. The placeholder
                                    // always qualifies because its id is set to "0".
                                    if (instituteList.getId() != null) {
                                        instituteSpinnerList.add(instituteList);
                                    }
                                }
                                // More than two rows means the placeholder plus at least two
                                // institutes. In that case the list is rebuilt into
                                // instituteSpinnerListMany with a fresh placeholder at position 0.
                                if (instituteSpinnerList.size() > 2) {
                                    instituteSpinnerListMany.clear();
                                    // Also makes size + 1 passes, reading row i - 1 of
                                    // instituteSpinnerList. For example, 3 rows give 4 passes.
                                    for (int i = 0; i <= instituteSpinnerList.size(); i++) {
                                        InstituteModel instituteList = new InstituteModel();
                                        if (i == 0) {
                                            instituteList.setBatchId("0");
                                            instituteList.setId("0");
                                            instituteList.setName("Select Class");
                                            instituteList.setBatchName("");
                                            instituteList.setFullLibraryView("");
                                        } else {
                                            // A matching row is kept when fullLibraryView is
                                            // "true". Otherwise it is kept only if its batch name
                                            // is not "Default".
                                            if (InstitutionID.equalsIgnoreCase(instituteSpinnerList.get(i - 1).getId())
                                                    && instituteSpinnerList.get(i - 1).getFullLibraryView().equalsIgnoreCase("true")) {
                                                instituteList.setBatchId(instituteSpinnerList.get(i - 1).getBatchId());
                                                instituteList.setId(instituteSpinnerList.get(i - 1).getId());
                                                instituteList.setName(instituteSpinnerList.get(i - 1).getName());
                                                instituteList.setBatchName(instituteSpinnerList.get(i - 1).getBatchName());
                                                instituteList.setFullLibraryView(instituteSpinnerList.get(i - 1).getFullLibraryView());
                                            } else {
                                                if (InstitutionID.equalsIgnoreCase(instituteSpinnerList.get(i - 1).getId()) && !instituteSpinnerList.get(i - 1).getBatchName().equalsIgnoreCase("Default")) {
                                                    instituteList.setBatchId(instituteSpinnerList.get(i - 1).getBatchId());
                                                    instituteList.setId(instituteSpinnerList.get(i - 1).getId());
                                                    instituteList.setName(instituteSpinnerList.get(i - 1).getName());
                                                    instituteList.setBatchName(instituteSpinnerList.get(i - 1).getBatchName());
                                                    instituteList.setFullLibraryView(instituteSpinnerList.get(i - 1).getFullLibraryView());
                                                }
                                            }
                                        }
                                        if (instituteList.getId() != null) {
                                            instituteSpinnerListMany.add(instituteList);
                                        }
                                    }
                                    instituteAdapter = new ArrayAdapter<>(LibraryActivity.this,
                                            android.R.layout.simple_spinner_dropdown_item,
                                            instituteSpinnerListMany);
                                    instituteSpinner.setAdapter(instituteAdapter);
                                    DisplayInstitute();
                                } else {
                                    instituteAdapter = new ArrayAdapter<>(LibraryActivity.this,
                                            android.R.layout.simple_spinner_dropdown_item,
                                            instituteSpinnerList);
                                    instituteSpinner.setAdapter(instituteAdapter);
                                    DisplayInstitute();
                                }
                            }

                        } else {
                            instituteSpinner.setVisibility(View.GONE);
                            viewLine.setVisibility(View.GONE);
                            layoutCheckQueue.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception ex) {
            showHideLoader(false);
            Log.e("LibraryActivity", "getBookContent", ex);
        }
    }

    private int getNotesIndex(
            String bid) {
        for (int i = 0; i < mLibraryBookList.size(); i++) {
            // Matches the book id ignoring case.
            if (mLibraryBookList.get(i).getID().equalsIgnoreCase(bid)) {
                return i;
            }
        }
        // Returns 0 when no book matches. A caller cannot tell "not found" from the first
        // position.
        return 0;
    }

    /**
     * Updates the download state from a finished-download broadcast, keyed by the resource id
     * taken from the file name.
     */
    private void handleVideoDownload(Intent intent) {
        String videoFileName;
        // A missing "result" extra gives 0, which matches no case. Only the trailing file-path
        // step then applies.
        int result = intent.getIntExtra("result", 0);
        String videoDownloadFilePath = intent.getStringExtra("filepath");
        switch (result) {
            case 1:
                File file = new File(videoDownloadFilePath);
                videoFileName = file.getName();
                // The resource id is the third underscore-separated part of the file name with
                // ".mp4" removed. For example, "v_12_345.mp4" gives "345". A name with fewer than
                // three parts throws here.
                String[] videoId = videoFileName.split("_");
                String resId = videoId[2].replace(".mp4", "");
                downloadedVideoMap.put(resId, videoFileName);
                mMycontentAdapter.setupDownloadList(downloadedVideoMap);
                break;
            case 2:
                adapter.notifyDataSetChanged();
                break;
            case 3:
                // Case 3 needs a "resourceId" extra. An empty id refreshes the whole list instead
                // of a single entry.
                if (!intent.getStringExtra("resourceId").isEmpty()) {
                    setDownloadStatus(intent.getStringExtra("resourceId"), false);
                } else {
                    mMycontentAdapter.notifyDataSetChanged();
                }
                break;
        }
        // This runs after every result code whenever a file path came with the intent. As a
        // result, case 1 both records the file and clears that resource's downloading state.
        if (videoDownloadFilePath != null && !videoDownloadFilePath.isEmpty()) {
            File file = new File(videoDownloadFilePath);
            String[] video_Id = file.getName().split("_");
            String resId = video_Id[2].replace(".mp4", "");
            setDownloadStatus(resId, false);
        }
    }

    /**
     * QA resources open the practice screen. Any other resource opens as a web link, and only when
     * a network is available.
     */
    private void handleWebClicked(ChapterElementsModel chapterObject) {
        if (chapterObject.getResType().equalsIgnoreCase("QA")) {
            HashMap<String, String> appMap = new HashMap<>();
            appMap.put("id", chapterObject.getId());
            appMap.put("resId", chapterObject.getId());
            appMap.put("fromTab", "all");
            appMap.put("actionName", "learn");
            appMap.put("viewFrom", "");
            RequestQueue requestQueue = new RequestQueue();
            requestQueue.logClick(appMap);
            Intent questionIntent = new Intent(LibraryActivity.this, PracticeActivity.class);
            questionIntent.putExtra("activityType", chapterObject.getResName());
            questionIntent.putExtra("bookId", chapterObject.getBookId());
            questionIntent.putExtra("chapterid", chapterObject.getTopicId());
            questionIntent.putExtra("quizId", chapterObject.getResLink());
            questionIntent.putExtra("shopview", false);
            questionIntent.putExtra("quizType", "QA");
            questionIntent.putExtra("resId", chapterObject.getId());
            questionIntent.putExtra("pageContext", "learn");
            questionIntent.putExtra("SHOW_NEW_HEADER", true);
            // FLAG_ACTIVITY_NEW_TASK is added only below Android N (API 24).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                questionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(questionIntent);
        } else {
            ConnectionChecker connectionChecker = new ConnectionChecker();
            HashMap<String, String> appMap = new HashMap<>();
            appMap.put("id", chapterObject.getId());
            appMap.put("resId", chapterObject.getId());
            appMap.put("fromTab", "all");
            appMap.put("actionName", "weblinks");
            appMap.put("viewFrom", "");
            RequestQueue requestQueue = new RequestQueue();
            // The click is logged before the connectivity check, so offline taps are logged too.
            requestQueue.logClick(appMap);
            if (connectionChecker.isConnected(LibraryActivity.this)) {
                String weblinkurl = chapterObject.getResLink();
                Log.d("LibraryActivity", "Weblink: " + weblinkurl);
                if (!(weblinkurl.contains("http") || weblinkurl.contains("https"))) {
                    weblinkurl = "http://" + weblinkurl;
                }
                if (weblinkurl.contains("http#")) {
                    weblinkurl = weblinkurl.replaceAll("http#", "http:");
                } else {
                    if (weblinkurl.contains("https#")) {
                        weblinkurl = weblinkurl.replaceAll("https#", "https:");
                    }
                }
                Intent i = new Intent(LibraryActivity.this, WebLinkResourceWebView.class);
                i.putExtra("resourceUrl_View", weblinkurl);
                i.putExtra("shopView", false);
                i.putExtra("intent", "webref");
                i.putExtra("chapterDetail", chapterObject);
                i.putExtra("SHOW_NEW_HEADER", true);
                startActivity(i);
            } else {
                // -2: the snack bar stays until dismissed
                customSnackBar.showWithAction("No network available.", "OK", -2, () -> {
                    retryWebLink();
                });
            }
        }

    }
}
