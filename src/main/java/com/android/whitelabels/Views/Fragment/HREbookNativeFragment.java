/*
 * Runs a book catalog screen that loads paged book lists from BookService, filtered by a chain of
 * level, board, grade and subject spinners or by a publisher, with text search, server suggestions
 * and a short stored history. onCreateView calls init, then autoCompleteTextChange,
 * setDefaultSpinnerData and getLatestBooks. Each getLatestBooks response appends its page to
 * totalBooksList, replaces the tag data and calls setLevelFilterNew, which fills spinners and
 * attaches listeners through setSpinnerData and getSpinnerData. A spinner choice clears deeper ids
 * and loaded pages, then reloads. isGlobalSearchEnabled keeps paging off while search results are
 * shown.
 */
package com.android.whitelabels.Views.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.whitelabels.Views.Activity.HRBookDetailsActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Adapters.BestSellerBooksAdapter;
import com.android.whitelabels.Views.Adapters.GlobalSearchHistoryAdapter;
import com.android.whitelabels.Views.Adapters.LatestBooksAdapter;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.models.BookInfoModel;
import com.android.wslibrary.process.BookInfoParser;
import com.arihant.publication.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-click listener of the suggestion dropdown and as LandingActivity's search
 * listener, so the host can reset all filters through refreshFilter and show or hide the search
 * bar through setSearchClicked. LatestBooksAdapter, BestSellerBooksAdapter and
 * GlobalSearchHistoryAdapter are all constructed with this fragment as an argument.
 */
public class HREbookNativeFragment extends Fragment implements AdapterView.OnItemClickListener, LandingActivity.HomeSearchClickListener {

    private static final String TAG = HREbookNativeFragment.class.getSimpleName();

    private Context mContext;
    private LatestBooksAdapter latestBooksAdapter;
    private View rootView;
    private AutoCompleteTextView autoCompleteTextView;

    private RecyclerView recyclerLatestBooks, recyclerRelatedBooks, recyclerBestSellers, recyclerViewSearchHistory;

    private TextView textTitle, textLatestRelease, textBestSellers;
    private WSTextView textRelatedBooks;

    private ImageView imageBack, imageHideShowPublisher, imageViewCloseHistory;
    private WonderPrefs wonderPubSharedPrefs;
    private EditText editName, editEmail;
    /**
     * alLatestBooks is what the main grid shows. After each page response it is refilled with
     * every book in totalBooksList, so it grows page by page. alRelatedBooks and alBestSellers
     * fill the two horizontal lists and are passed on as extras in onBookClicked.
     */
    private ArrayList<BookInfoModel> alLatestBooks, alRelatedBooks, alBestSellers;

    private Button btnSendEmail;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private LinearLayout linearHideShow, linearNoDataAvailable, linearNoBookDueToInternet, layoutFilterTop, layoutFilterDown;
    private ShimmerFrameLayout shimmerFrameLayout;
    private SwipeRefreshLayout swipeToRefresh;
    private RelativeLayout nsvGlobal;
    public SnackbarHelper customSnackBar;
    private Animation slideDown, slideUp;
    /**
     * Option lists of the level, board, grade and subject spinners. The selection listener reads
     * the chosen label with get(position), so each list has to match the adapter currently set on
     * its spinner.
     */
    private ArrayList<String> alLevelName, alSyllabusName, alGradeName, alClassName;
    /**
     * Each Def list holds one placeholder label and backs the reset state of the board, grade and
     * subject spinners. The two publisher lists hold ids and names at matching positions.
     */
    private ArrayList<String> alSyllabusNameDef, alGradeNameDef, alClassNameDef, alPublishedPublisherId, alPublishedPublisherName;
    private Spinner spinnerPublishedPublisher, spinnerLevel, spinnerSyllabus, spinnerGrade, spinnerClass;
    private ArrayAdapter <String> publishedPublisherAdapter, levelAdappter, syllabusAdapter, gradeAdapter, classAdapter;
    private JSONObject jsonobject;
    private ProgressBar loadingPB;
    public static final String TEST_PREP_LEVEL = "Competitive Exams";
    /**
     * Placeholder labels. Before asking for another page, the scroll listener turns any id equal
     * to one of these back into "". getLatestBooks also skips its subject filtering when subjectId
     * equals allSubjects.
     */
    private final String select = "Select Level";
    private final String selectBoard = "Select Board";
    private final String selectGrade = "Select Grade";
    private final String allSubjects = "All Subjects";
    /**
     * Labels to preselect on the level and board spinners, chosen in setLevelSpinnerData and
     * setSyllabusSpinnerData. The Pre values come from the user's stored level and board, read in
     * onResume.
     */
    private String selectedLevel = "", selectedSyllabus = "", selectedGrade = "", selectedClass = "", selectedPublisherId = "";
    private String selectedLevelPre = "", selectedSyllabusPre = "";

    private ProgressDialog progressDialog;

    //For auto search
    private String typedPreviouslyText = "";
    /**
     * isImageClicked is flipped on each tap of the panel toggle image. isFirstTimeImageClick is
     * only cleared there.
     */
    private boolean isFirstTimeImageClick, isImageClicked;
    /**
     * Filter values sent to getBooks, where an empty string leaves that filter empty. A non-empty
     * publisherId also makes getLatestBooks store PUBLISHER instead of LEVEL as the last filter.
     */
    private String levelId = "", syllabusId = "", gradeId = "", subjectId = "";
    private String publisherId = "", filterJsonStr;
    /**
     * The "bookTags" array from the latest getLatestBooks response. BookInfoParser derives the
     * level, board, grade and subject options from it, so each option list reflects the most
     * recent page.
     */
    private JSONArray arrayAllFilterData = null;
    /**
     * The three refresh flags are set by a level, board or grade choice. setLevelFilterNew clears
     * them while handling the reload and fills the next spinner from the new tag data.
     * isGlobalSearchEnabled is true while search results are shown, and it blocks paging.
     */
    private boolean isSyllabusRefresh = false, isGradeRefresh = false, isClassRefresh = false, isGlobalSearchEnabled = false;
    /**
     * refreshLevel makes setLevelFilterNew rebuild the level spinner a single time. It starts true
     * and is set true again by callInitApi.
     */
    private boolean refreshLevel = true, isPublisherRefresh = false, isRefrshPublisher = true, isPullToRefresh = false, isResetedFilters = false;
    private boolean isClearFilter = false;
    /**
     * setSpinnerData restores saved spinner positions only when this equals PUBLISHER or LEVEL,
     * ignoring case.
     */
    private String lastUsedFilter = "";
    /**
     * Positions last chosen on the publisher and the four filter spinners. getLatestBooks stores
     * lastGrade and lastSubject in preferences, and setSpinnerData uses these positions to
     * reselect.
     */
    private Integer lastLevel = 0, lastSyllabus = 0, lastGrade = 0, lastSubject = 0, publisherIndex = 0;

    /**
     * Flipped on every setSearchClicked call to choose between showing and hiding the search
     * layout.
     */
    private boolean isSearchClicked = false;

    //Global Search Click Update
    private List<String> globalSearchQuesrHistory = new ArrayList<>();
    /**
     * globalSearchQuesrHistory holds the stored query history; onCreateView loads it and each
     * search reloads it. This list takes at most its first three entries, without duplicates, for
     * the history view.
     */
    private final ArrayList<String> historyQueryList = new ArrayList<>();
    /**
     * Rebuilt on each search as the new stored history, with the newest query first.
     */
    private final List<String> searchQueryList = new ArrayList<>();
    /**
     * isHistoryGetBook is set when the history list is shown. It makes the next qualifying text
     * change skip its suggestion request, so the text that onSearchHistoryClicked puts in the box
     * does not open the suggestion dropdown.
     */
    private boolean isHistory = false, isHistoryGetBook = false;
    /**
     * Suggestion strings from the last searchSuggestions response, shown by
     * setAutoCompleteValues(false).
     */
    private String[] suggestionArray;

    //Pagination
    private int totalBooks = 0, booksLoaded = 0, pageNo = 0;
    /**
     * totalBooks counts the books loaded since the last reset, or is -1 once a page came back with
     * no books; -1 stops further page requests. pageNo is the page sent to the server.
     * totalBooksList accumulates every page, and the reset paths clear it together with pageNo
     * before calling getLatestBooks.
     */
    private ArrayList<BookInfoModel> totalBooksList = new ArrayList<>();

    public HREbookNativeFragment() {
        // Required empty public constructor
    }

    /**
     * Adds suggestion fetching to the search box, and wraps the focus listener that init installed
     * so that leaving the box also hides the keyboard.
     */
    private void autoCompleteTextChange() {
        try {
            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Suggestions start from two characters. Shorter text, including the "" set by
                    // the reset paths, does nothing.
                    if (s != null && s.toString().length() > 1) {
                        if (Boolean.valueOf(new InternetConnectionChecker().isNetworkConnected(mContext))) {
                            // A request runs when typedPreviouslyText is empty or the length
                            // changed by exactly one character. Example: "phy" to "phys" gives 3 -
                            // 4 = -1 and requests. Replacing "ph" with a pasted seven-character
                            // text gives 2 - 7 = -5, requests nothing and leaves
                            // typedPreviouslyText unchanged. getLatestBooks resets it to "".
                            if (typedPreviouslyText.equalsIgnoreCase("")
                                    || typedPreviouslyText.length() - s.toString().length() == 1
                                    || typedPreviouslyText.length() - s.toString().length() == -1) {
                                // Recorded before the flag check, so a change skipped for the
                                // history still becomes the base for the next one-character
                                // comparison.
                                typedPreviouslyText = s.toString();
                                if (!isHistoryGetBook) {
                                    getSearchSuggestion(s.toString());
                                } else {
                                    isHistoryGetBook = false;
                                }
                            }
                        } else {
                            // Offline typing only shows a short toast; typedPreviouslyText is left
                            // unchanged.
                            Toast.makeText(mContext, "No network available.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });

            // A View keeps a single focus listener, so the one set by init() is kept and called
            // from here. onCreateView calls init() first.
            final View.OnFocusChangeListener historyFocusListener = autoCompleteTextView.getOnFocusChangeListener();
            autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (historyFocusListener != null) {
                        historyFocusListener.onFocusChange(v, hasFocus);
                    }
                    // Losing focus hides the soft keyboard; the history listener from init has
                    // already run for the same event.
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the screen to the unfiltered first page. It clears the spinner positions, ids,
     * paging state and stored last filters, then loads page 0. Pull-to-refresh and refreshFilter
     * both call it.
     */
    private void callInitApi() {
        try {

            publisherIndex = 0;
            lastLevel = 0;
            lastSyllabus = 0;
            lastGrade = 0;
            lastSubject = 0;
            // Clearing focus runs the wrapped focus listener, which hides the keyboard.
            autoCompleteTextView.clearFocus();

            if (Boolean.valueOf(new InternetConnectionChecker().isNetworkConnected(mContext))) {

                spinnerSyllabus.setEnabled(false);
                spinnerGrade.setEnabled(false);
                // Board, grade and subject spinners are disabled and dimmed to 0.5 alpha and the
                // panel is collapsed, the same locked state that init sets up.
                if (linearHideShow.getVisibility() == View.VISIBLE) {
                    linearHideShow.setVisibility(View.GONE);
                    this.imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.lib_line_view_color), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
                spinnerClass.setEnabled(false);

                spinnerSyllabus.setAlpha(0.5f);
                spinnerGrade.setAlpha(0.5f);
                spinnerClass.setAlpha(0.5f);

                levelId = "";
                syllabusId = "";
                gradeId = "";
                subjectId = "";
                publisherId = "";
                // Makes the coming response rebuild the level spinner from its tags.
                refreshLevel = true;

                //Clear and get books
                totalBooks = 0;
                // Paging state is cleared before getLatestBooks because its response appends to
                // totalBooksList. Pages left from the previous filter would otherwise be merged
                // into the new list.
                booksLoaded = 0;
                pageNo = 0;
                isGlobalSearchEnabled = false;
                if (alLatestBooks != null) {
                    alLatestBooks.clear();
                }
                totalBooksList.clear();
                // getLatestBooks stores LEVEL with empty values as the last filter before sending
                // its request. The preference writes below then overwrite that, so the stored last
                // filter ends up as "".
                getLatestBooks();

                linearNoBookDueToInternet.setVisibility(View.GONE);
                swipeToRefresh.setRefreshing(false);
                textLatestRelease.setVisibility(View.GONE);
                textRelatedBooks.setVisibility(View.GONE);
                textBestSellers.setVisibility(View.GONE);
                nsvGlobal.setVisibility(View.VISIBLE);

                // Clearing the text runs onTextChanged with length 0, which requests nothing.
                autoCompleteTextView.setText("");

                wonderPubSharedPrefs.setLastFilterUsed("");
                wonderPubSharedPrefs.setLastPublisherSearch(0);
                wonderPubSharedPrefs.setLastLevelSearch("");
                wonderPubSharedPrefs.setLastSyllabusSearch("");
                wonderPubSharedPrefs.setLastGradeSearch(0);
                wonderPubSharedPrefs.setLastClassSearch(0);
            }else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_connection_offline_text), Toast.LENGTH_SHORT).show();

                textLatestRelease.setVisibility(View.GONE);
                textRelatedBooks.setVisibility(View.GONE);
                textBestSellers.setVisibility(View.GONE);
                nsvGlobal.setVisibility(View.GONE);
                linearNoBookDueToInternet.setVisibility(View.VISIBLE);
                swipeToRefresh.setRefreshing(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the name and email through submitContactForm while the loading indicator is shown.
     */
    private void connectWithUs(final String name, final String email) {

        try {
            if (!avLoadingIndicatorView.isShown()) {
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
            avLoadingIndicatorView.show();
            BookService updateLicenseService = new BookService();
            updateLicenseService.submitContactForm(name, email, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject relatedBookRes, int statusCode) {
                    hideKeyboard(requireActivity());
                    avLoadingIndicatorView.setVisibility(View.GONE);

                    try {
                        // Only a "success" value of OK, ignoring case, clears the fields and
                        // thanks the user; any other value leaves the form filled. A missing key
                        // throws JSONException, which is caught.
                        if (relatedBookRes.getString("success").equalsIgnoreCase("OK")) {
                            editEmail.setText("");
                            editName.setText("");
                            Toast.makeText(mContext, "Thank you! We will contact you soon.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWSResultFailed(String failureResponse, int statusCode) {
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    // A 401 goes to the snackbar helper set by setCustomSnackbar, and other codes
                    // go to Utils.showErrorToast. Every request failure handler in this fragment
                    // uses the same split.
                    if (statusCode == 401) {
                        customSnackBar.showError(statusCode);
                    } else {
                        Utils.showErrorToast(mContext, statusCode);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the width of the activity's default display in pixels; the horizontal list adapters
     * receive it.
     */
    private int displayWidth(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Searches books by text, records the query in the stored history and replaces the grid
     * contents with the results. isGlobalSearchEnabled, set by the callers, keeps these results
     * unpaged.
     */
    private void getBooksByGlobalSearch(final String searchQueryPram) {
        try {
            if (!avLoadingIndicatorView.isShown()) {
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
            avLoadingIndicatorView.show();
            textLatestRelease.setText("eBooks");
            BookService googleSearchBookService = new BookService();

            //Store the query in the global search history
            if (wonderPubSharedPrefs != null) {
                // Stores GLOBAL as the last filter used.
                wonderPubSharedPrefs.setLastFilterUsed("GLOBAL");
                searchQueryList.clear();
                try {
                    if (wonderPubSharedPrefs.getLastGlobalSearch() != null) {
                        globalSearchQuesrHistory = wonderPubSharedPrefs.getLastGlobalSearch();
                        // With n stored entries and n ≤ 3, the new list holds the query followed
                        // by the first n - 1 old entries, so its length stays n. Example: [a, b,
                        // c] with query q becomes [q, a, b]. An empty stored list gives an empty
                        // list, so the query is not stored.
                        if (globalSearchQuesrHistory != null && globalSearchQuesrHistory.size() <= 3) {
                            for (int i = 0; i < globalSearchQuesrHistory.size(); i++) {
                                if (i == 0) {
                                    searchQueryList.add(0, searchQueryPram);
                                } else if (i > 0 && i <= 3) {
                                    searchQueryList.add(i, globalSearchQuesrHistory.get(i - 1));
                                }
                            }
                            wonderPubSharedPrefs.setLastGlobalSearch(searchQueryList);
                        } else if (globalSearchQuesrHistory != null && globalSearchQuesrHistory.size() > 3) {
                            for (int i = 0; i < globalSearchQuesrHistory.size(); i++) {
                                if (i == 0) {
                                    searchQueryList.add(0, searchQueryPram);
                                } else if (i > 0 && i < 3) {
                                    searchQueryList.add(i, globalSearchQuesrHistory.get(i - 1));
                                } else if (i < searchQueryList.size()) {
                                    searchQueryList.remove(i);
                                }
                            }
                            wonderPubSharedPrefs.setLastGlobalSearch(searchQueryList);
                        }
                    } else {
                        searchQueryList.add(0, searchQueryPram);
                        wonderPubSharedPrefs.setLastGlobalSearch(searchQueryList);
                    }
                } catch (Exception e) {
                    searchQueryList.add(0, searchQueryPram);
                    wonderPubSharedPrefs.setLastGlobalSearch(searchQueryList);
                    e.printStackTrace();
                }
            }

            googleSearchBookService.searchBooks(searchQueryPram, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject relatedBookRes, int statusCode) {
                    try {

                        avLoadingIndicatorView.setVisibility(View.GONE);

                        //parse result of global search
                        alLatestBooks = BookInfoParser.parseBooks(relatedBookRes);

                        // totalBooks becomes the result count, or 0 when parsing gives null.
                        totalBooks = alLatestBooks == null ? 0 : alLatestBooks.size();
                        if (alLatestBooks == null) {
                            linearNoDataAvailable.setVisibility(View.VISIBLE);
                            recyclerLatestBooks.setVisibility(View.GONE);
                        } else if (alLatestBooks.size() == 0) {
                            linearNoDataAvailable.setVisibility(View.VISIBLE);
                            recyclerLatestBooks.setVisibility(View.GONE);
                            // Passing the empty list empties the grid adapter as well as showing
                            // the no-data view.
                            latestBooksAdapter.update(alLatestBooks);
                        } else {
                            linearNoDataAvailable.setVisibility(View.GONE);
                            recyclerLatestBooks.setVisibility(View.VISIBLE);
                            latestBooksAdapter.update(alLatestBooks);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWSResultFailed(String failureResponse, int statusCode) {
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    if (statusCode == 401) {
                        customSnackBar.showError(statusCode);
                    } else {
                        Utils.showErrorToast(mContext, statusCode);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of books for the current ids and pageNo, stores the active filter in
     * preferences and merges the page into the accumulated list. For a new filter, callers reset
     * pageNo and totalBooksList first; for the next page, the scroll listener raises pageNo.
     */
    private void getLatestBooks() {
        try {
            if (!avLoadingIndicatorView.isShown()) {
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
            avLoadingIndicatorView.show();
            textLatestRelease.setText("eBooks");
            // Resetting the last typed text lets the next input of two or more characters request
            // suggestions whatever was typed before.
            typedPreviouslyText = "";
            autoCompleteTextView.clearFocus();
            hideKeyboard(requireActivity());
            BookService latestBookService = new BookService();

            //Remember the last used filter
            if (wonderPubSharedPrefs != null) {
                // A non-empty publisherId takes priority. The stored last filter becomes
                // PUBLISHER, with the publisher position and empty level values. Otherwise LEVEL
                // is stored with the level and board ids and the grade and subject positions.
                if (!publisherId.isEmpty()) {
                    wonderPubSharedPrefs.setLastFilterUsed("PUBLISHER");
                    wonderPubSharedPrefs.setLastPublisherSearch(publisherIndex);
                    wonderPubSharedPrefs.setLastLevelSearch("");
                    wonderPubSharedPrefs.setLastSyllabusSearch("");
                    wonderPubSharedPrefs.setLastGradeSearch(0);
                    wonderPubSharedPrefs.setLastClassSearch(0);
                } else {
                    wonderPubSharedPrefs.setLastFilterUsed("LEVEL");
                    wonderPubSharedPrefs.setLastLevelSearch(levelId);
                    wonderPubSharedPrefs.setLastSyllabusSearch(syllabusId);
                    wonderPubSharedPrefs.setLastGradeSearch(lastGrade);
                    wonderPubSharedPrefs.setLastClassSearch(lastSubject);
                    wonderPubSharedPrefs.setLastPublisherSearch(0);
                }
            }

            // The page number is sent as text, "0" for the first page.
            latestBookService.getBooks(levelId, syllabusId, gradeId, subjectId, publisherId, String.valueOf(pageNo), new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject relatedBookRes, int statusCode) {
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    try {

                        // Both branches run the same steps; they differ only in whether a list
                        // existed before.
                        if (alLatestBooks != null) {
                            // A "books" value equal to "[]" means this page is empty. totalBooks
                            // then becomes -1, which the scroll listener reads as having no more
                            // pages.
                            if (relatedBookRes.optString("books") != null && !relatedBookRes.optString("books").equalsIgnoreCase("[]")) {
                                alLatestBooks = BookInfoParser.parseBooks(relatedBookRes);
                                //Append the new page to all loaded books
                                totalBooksList.addAll(alLatestBooks);
                                // The parsed page has been appended to totalBooksList, and
                                // alLatestBooks is refilled with the whole accumulation. Example:
                                // page 0 returns 20 books, giving 20. Page 1 returns 20 more, so
                                // both lists hold 40 and totalBooks becomes 40.
                                alLatestBooks.clear();
                                alLatestBooks.addAll(totalBooksList);
                                //finally set number of item to main variable(field(totalBooks))
                                totalBooks = alLatestBooks.size();
                                // Each page replaces the tag data, and setLevelFilterNew then
                                // rebuilds whichever spinner a refresh flag asks for. A missing
                                // "bookTags" key throws and skips the grid update below.
                                arrayAllFilterData = new JSONArray(relatedBookRes.getString("bookTags"));
                                //Call Filter method
                                setLevelFilterNew();
                                loadingPB.setVisibility(View.GONE);
                                // The page-loading dialog is hidden after a 1000 ms delay.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.hide();
                                    }
                                },1000);
                            } else {
                                loadingPB.setVisibility(View.GONE);
                                progressDialog.hide();
                                // Marks that no further page exists.
                                totalBooks = -1;
                            }
                        } else {
                            if (relatedBookRes.optString("books") != null && !relatedBookRes.optString("books").equalsIgnoreCase("[]")) {
                                alLatestBooks = BookInfoParser.parseBooks(relatedBookRes);
                                //Append the new page to all loaded books
                                totalBooksList.addAll(alLatestBooks);
                                alLatestBooks.clear();
                                alLatestBooks.addAll(totalBooksList);
                                //finally set number of item to main variable(field(totalBooks))
                                totalBooks = alLatestBooks.size();
                                arrayAllFilterData = new JSONArray(relatedBookRes.getString("bookTags"));
                                //Call Filter method
                                setLevelFilterNew();
                                loadingPB.setVisibility(View.GONE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.hide();
                                    }
                                },1000);
                            } else {
                                loadingPB.setVisibility(View.GONE);
                                progressDialog.hide();
                                totalBooks = -1;
                            }
                        }

                        // An adapter from an earlier load is updated in place. The first load has
                        // no adapter yet and builds one in setLatestBooksAdapter.
                        if (latestBooksAdapter != null) {
                            if (alLatestBooks.size() == 0) {
                                linearNoDataAvailable.setVisibility(View.VISIBLE);
                                recyclerLatestBooks.setVisibility(View.GONE);
                            } else {
                                linearNoDataAvailable.setVisibility(View.GONE);
                                recyclerLatestBooks.setVisibility(View.VISIBLE);
                                // A real subject is filtered on the client. From all loaded books,
                                // only those whose getSubject equals subjectId ignoring case are
                                // shown, while alLatestBooks and totalBooks keep the full count.
                                // Example: with 40 loaded books and 6 matching, the grid shows 6.
                                if (subjectId != null && subjectId != "null" && !subjectId.equalsIgnoreCase(allSubjects) && !subjectId.isEmpty()) {
                                    ArrayList<BookInfoModel> subsetBooks = new ArrayList<>();
                                    for (int j = 0; j < alLatestBooks.size(); j++) {
                                        String subject = alLatestBooks.get(j).getSubject();
                                        if (subject.equalsIgnoreCase(subjectId)) {
                                            subsetBooks.add(alLatestBooks.get(j));
                                        }
                                    }
                                    latestBooksAdapter.update(subsetBooks);
                                } else {
                                    latestBooksAdapter.update(alLatestBooks);
                                }
                            }
                        } else {
                            // First load: setLatestBooksAdapter shows at most the first 20 books
                            // of alLatestBooks.
                            linearNoDataAvailable.setVisibility(View.GONE);
                            recyclerLatestBooks.setVisibility(View.VISIBLE);
                            setLatestBooksAdapter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWSResultFailed(String failureResponse, int statusCode) {
                    // On failure all three loading indicators are cleared before the error is
                    // reported.
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    loadingPB.setVisibility(View.GONE);
                    progressDialog.hide();
                    if (statusCode == 401) {
                        customSnackBar.showError(statusCode);
                    } else {
                        Utils.showErrorToast(mContext, statusCode);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the "all" latest releases and rebuilds the grid from scratch through
     * setLatestBooksAdapter. It replaces alLatestBooks without touching totalBooksList or pageNo.
     */
    private void getLatestReleaseBooks() {
        try {
            if (!avLoadingIndicatorView.isShown()) {
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
            avLoadingIndicatorView.show();
            textLatestRelease.setText("Latest Releases");
            BookService latestBookService = new BookService();
            latestBookService.getLatestBooks("all", false, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject relatedBookRes, int statusCode) {
                    try {
                        alLatestBooks = BookInfoParser.parseBooks(relatedBookRes);
                        setLatestBooksAdapter();

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (NullPointerException e1) {
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onWSResultFailed(String failureResponse, int statusCode) {
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    if (statusCode == 401) {
                        customSnackBar.showError(statusCode);
                    } else {
                        Utils.showErrorToast(mContext, statusCode);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setFourSpinnerDummyData acts only on the board, grade and subject spinners, so for the level
     * spinner it does nothing. The three setDefaultSpinner calls put placeholder adapters on the
     * other spinners.
     */
    private void getPublishedPublisher() {
        try {
            //Dummy data for spinner
            setFourSpinnerDummyData(spinnerLevel);
            setDefaultSpinner(spinnerSyllabus);
            setDefaultSpinner(spinnerGrade);
            setDefaultSpinner(spinnerClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The string flag picks the list: "true", ignoring case, loads best sellers into
     * alBestSellers, and anything else loads related books. Boolean.parseBoolean gives the same
     * choice for the request.
     */
    private void getRelatedBooks(final String isBestSellers) {
        try {
            if (!avLoadingIndicatorView.isShown()) {
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
            avLoadingIndicatorView.show();
            BookService relatedBookService = new BookService();
            relatedBookService.getRelatedBooks(Boolean.parseBoolean(isBestSellers), "", new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject relatedBookRes, int statusCode) {
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    try {
                        if (isBestSellers.equalsIgnoreCase("true")) {
                            alBestSellers = BookInfoParser.parseBooks(relatedBookRes);

                        } else {
                            alRelatedBooks = BookInfoParser.parseBooks(relatedBookRes);
                        }

                        if (isBestSellers.equalsIgnoreCase("true")) {
                            setBestSellerBooksAdapter();
                        } else {
                            setRelatedBooksAdapter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWSResultFailed(String failureResponse, int statusCode) {
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    if (statusCode == 401) {
                        customSnackBar.showError(statusCode);
                    } else {
                        Utils.showErrorToast(mContext, statusCode);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches suggestions for the typed text, copies "searchList" into suggestionArray and shows
     * them in the dropdown. A response without that array throws JSONException after the indicator
     * is hidden, so nothing is shown.
     */
    private void getSearchSuggestion(String searchQuery) {

        try {
            if (!avLoadingIndicatorView.isShown()) {
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
            avLoadingIndicatorView.show();
            BookService relatedBookService = new BookService();
            relatedBookService.searchSuggestions(searchQuery, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject relatedBookRes, int statusCode) {
                    try {
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        JSONArray response = relatedBookRes.getJSONArray("searchList");
                        suggestionArray = new String[response.length()];
                        for (int i = 0; i < response.length(); i++) {
                            suggestionArray[i] = (response.getString(i));
                        }
                        isHistory = false;
                        setAutoCompleteValues(isHistory);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWSResultFailed(String failureResponse, int statusCode) {
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    if (statusCode == 401) {
                        customSnackBar.showError(statusCode);
                    } else {
                        Utils.showErrorToast(mContext, statusCode);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a selection listener to the given spinner from a posted Runnable, so it is
     * installed after the caller's current UI-thread work. setOnItemSelectedListener replaces any
     * earlier listener, so repeated calls do not stack handlers. Each branch checks both the
     * spinner identity and that its option list is non-empty.
     */
    private void getSpinnerData(final Spinner spinner) {
        try {

            spinner.post(new Runnable() {
                @Override
                public void run() {
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView <?> parentView, View selectedItemView, int position, long id) {
                            try {
                                //Get spinner value on Publisher
                                if (spinnerPublishedPublisher == spinner && alPublishedPublisherId.size() > 0) {
                                    publisherId = alPublishedPublisherId.get(position);
                                    publisherIndex = position;
                                    if (position != 0) {
                                        levelId = "";
                                        syllabusId = "";
                                        gradeId = "";
                                        subjectId = "";
                                        resetFourSpinnerGlobalSearch();
                                        spinnerLevel.setSelection(0);
                                        setDefaultSpinner(spinnerSyllabus);
                                        setDefaultSpinner(spinnerGrade);
                                        setDefaultSpinner(spinnerClass);
                                    }
                                    lastUsedFilter = "";
                                    if (position == 0) {
                                        spinnerPublishedPublisher.setBackgroundResource(R.drawable.custom_spinner_selected_bg_lite);
                                    } else {
                                        spinnerPublishedPublisher.setBackgroundResource(R.drawable.custom_spinner_selected_bg);
                                    }
                                    if (position != 0) {
                                        spinnerSyllabus.setEnabled(false);
                                        spinnerGrade.setEnabled(false);

                                        if (linearHideShow.getVisibility() == View.VISIBLE) {
                                            linearHideShow.setVisibility(View.GONE);
                                            imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.lib_line_view_color), android.graphics.PorterDuff.Mode.MULTIPLY);
                                        }
                                        spinnerClass.setEnabled(false);

                                        spinnerSyllabus.setAlpha(0.5f);
                                        spinnerGrade.setAlpha(0.5f);
                                        spinnerClass.setAlpha(0.5f);
                                    }
                                }

                                //get spinner value on Level
                                if (spinner == spinnerLevel && alLevelName.size() > 0) {
                                    if (position == 0) {
                                        spinnerLevel.setBackgroundResource(R.drawable.custom_spinner_selected_bg_lite);
                                    } else {
                                        spinnerLevel.setBackgroundResource(R.drawable.custom_spinner_selected_bg);
                                    }
                                    levelId = alLevelName.get(position);
                                    lastLevel = position;
                                    //set null publisherId
                                    publisherId = "";
                                    syllabusId = "";
                                    gradeId = "";
                                    subjectId = "";
                                    if (position != 0) {
                                        spinnerSyllabus.setEnabled(true);
                                        spinnerGrade.setEnabled(false);

                                        if (linearHideShow.getVisibility() == View.VISIBLE) {
                                            linearHideShow.setVisibility(View.GONE);
                                            imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.lib_line_view_color), android.graphics.PorterDuff.Mode.MULTIPLY);
                                        }
                                        spinnerClass.setEnabled(false);

                                        spinnerSyllabus.setAlpha(1);
                                        spinnerGrade.setAlpha(0.5f);
                                        spinnerClass.setAlpha(0.5f);

                                        pageNo = 0;
                                        if (alLatestBooks != null) {
                                            alLatestBooks.clear();
                                        }
                                        totalBooksList.clear();
                                        totalBooks = 0;
                                        isGlobalSearchEnabled = false;
                                        getLatestBooks();
                                    }
                                    lastUsedFilter = "";
                                    setDefaultSpinner(spinnerGrade);
                                    setDefaultSpinner(spinnerClass);
                                    if(position==0){
                                        setDefaultSpinner(spinnerSyllabus);
                                    }else{
                                        isSyllabusRefresh = true;
                                    }
                                }

                                //get spinner value on Syllabus
                                if (spinner == spinnerSyllabus && alSyllabusName.size() > 0) {
                                    if (position == 0) {
                                        spinnerSyllabus.setBackgroundResource(R.drawable.custom_spinner_selected_bg_lite);
                                    } else {
                                        spinnerSyllabus.setBackgroundResource(R.drawable.custom_spinner_selected_bg);
                                    }
                                    syllabusId = alSyllabusName.get(position);
                                    lastSyllabus = position;
                                    //set null publisherId
                                    publisherId = "";
                                    gradeId = "";
                                    subjectId = "";
                                    if (position != 0) {
                                        spinnerSyllabus.setEnabled(true);
                                        spinnerGrade.setEnabled(true);

                                        if (linearHideShow.getVisibility() == View.GONE) {
                                            linearHideShow.setVisibility(View.VISIBLE);
                                            imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.gradientColorSecondry), android.graphics.PorterDuff.Mode.MULTIPLY);

                                        }
                                        spinnerClass.setEnabled(false);

                                        spinnerSyllabus.setAlpha(1);
                                        spinnerGrade.setAlpha(1);
                                        spinnerClass.setAlpha(0.5f);

                                        pageNo = 0;
                                        if (alLatestBooks != null) {
                                            alLatestBooks.clear();
                                        }
                                        totalBooksList.clear();
                                        totalBooks = 0;
                                        isGlobalSearchEnabled = false;
                                        getLatestBooks();
                                    }
                                    lastUsedFilter = "";
                                    setDefaultSpinner(spinnerClass);
                                    if(position==0){
                                        setDefaultSpinner(spinnerGrade);
                                    }else{
                                        isGradeRefresh = true;
                                    }
                                }

                                //get spinner value on Grade
                                if (spinner == spinnerGrade && alGradeName.size() > 0) {
                                    if (position == 0) {
                                        spinnerGrade.setBackgroundResource(R.drawable.custom_spinner_selected_bg_lite);
                                    } else {
                                        spinnerGrade.setBackgroundResource(R.drawable.custom_spinner_selected_bg);
                                    }
                                    gradeId = alGradeName.get(position);
                                    lastGrade = position;
                                    //set null publisherId
                                    publisherId = "";
                                    subjectId = "";
                                    if (position != 0) {
                                        spinnerSyllabus.setEnabled(true);
                                        spinnerGrade.setEnabled(true);
                                        spinnerClass.setEnabled(true);

                                        spinnerSyllabus.setAlpha(1);
                                        spinnerGrade.setAlpha(1);
                                        spinnerClass.setAlpha(1);
                                    }
                                    lastUsedFilter = "";
                                    if (position != 0) {
                                        resetGlobalAndPublishSpinner();
                                    }
                                    if(position==0){
                                        setDefaultSpinner(spinnerClass);
                                    }else{
                                        isClassRefresh = true;
                                        pageNo = 0;
                                        if (alLatestBooks != null) {
                                            alLatestBooks.clear();
                                        }
                                        totalBooksList.clear();
                                        totalBooks = 0;
                                        isGlobalSearchEnabled = false;
                                        // When the first real grade is labelled "All", ignoring
                                        // case, the literal string "null" is sent as gradeId
                                        // instead of the label. Both branches then reload.
                                        if (position == 1 && gradeId.equalsIgnoreCase("All")) {
                                            gradeId = "null";
                                            getLatestBooks();
                                        } else {
                                            getLatestBooks();
                                        }
                                    }
                                }

                                //get spinner value on Class
                                if (spinner == spinnerClass && alClassName.size() > 0) {
                                    publisherId = "";
                                    subjectId = alClassName.get(position);
                                    lastSubject = position;
                                    lastUsedFilter = "";
                                    if (position == 0) {
                                        spinnerClass.setBackgroundResource(R.drawable.custom_spinner_selected_bg_lite);
                                    } else {
                                        spinnerClass.setBackgroundResource(R.drawable.custom_spinner_selected_bg);
                                    }

                                    if (position != 0) {
                                        resetGlobalAndPublishSpinner();
                                        pageNo = 0;
                                        if (alLatestBooks != null) {
                                            alLatestBooks.clear();
                                        }
                                        totalBooksList.clear();
                                        totalBooks = 0;
                                        isGlobalSearchEnabled = false;
                                        getLatestBooks();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView <?> parentView) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for the activity's focused view. With nothing focused, a new
     * unattached View is used so that a view is still there to read a window token from. Failures
     * are printed and ignored.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the filter panel and tints the image to match. isImageClicked changes only here,
     * while other methods show or hide the panel directly, so each tap sets visibility from the
     * flipped flag rather than from the panel's current state.
     */
    private void imageHideShow() {
        try {
            imageHideShowPublisher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFirstTimeImageClick = false;
                    isImageClicked = !isImageClicked;
                    if (isImageClicked) {
                        linearHideShow.setVisibility(View.VISIBLE);
                        imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.gradientColorSecondry), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        linearHideShow.setVisibility(View.GONE);
                        imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.lib_line_view_color), android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the views and sets the locked start state of the board, grade and subject spinners. It
     * installs the history focus listener, the history close button and the paging scroll
     * listener. It uses mContext, which onCreateView sets first; autoCompleteTextChange must run
     * afterwards so that it can wrap this focus listener.
     */
    private void init() {

        try {
            //get Title
            textTitle = (TextView) rootView.findViewById(R.id.pageTitle);
            //get Latest Release
            textLatestRelease = (TextView) rootView.findViewById(R.id.textLatestRelease);
            //get Back Button
            imageBack = (ImageView) rootView.findViewById(R.id.btnBack);
            //get loading view
            avLoadingIndicatorView = (AVLoadingIndicatorView) rootView.findViewById(R.id.bookLoader);
            // get Search bar
            autoCompleteTextView = rootView.findViewById(R.id.autoCompleteTextView);
            // get Publisher spinner
            spinnerPublishedPublisher = rootView.findViewById(R.id.publisherSpinner);
            //get Related Books
            recyclerRelatedBooks = (RecyclerView) rootView.findViewById(R.id.recyclerrelatedEbooks);
            //get Best Selling Books
            recyclerBestSellers = (RecyclerView) rootView.findViewById(R.id.recyclerBestSellers);
            editName = (EditText) rootView.findViewById(R.id.editName);
            editEmail = (EditText) rootView.findViewById(R.id.editEmail);
            btnSendEmail = (Button) rootView.findViewById(R.id.btnSendEmail);
            textBestSellers = (TextView) rootView.findViewById(R.id.bestSellers);
            //get Latest Books
            recyclerLatestBooks = (RecyclerView) rootView.findViewById(R.id.recyclerLatestBooks);
            textRelatedBooks = (WSTextView) rootView.findViewById(R.id.relatedEbooks);
            linearHideShow = (LinearLayout) rootView.findViewById(R.id.linearHideShow);
            imageHideShowPublisher = (ImageView) rootView.findViewById(R.id.imageHideShowPublisher);
            linearNoDataAvailable = (LinearLayout) rootView.findViewById(R.id.linearNoData);
            linearNoBookDueToInternet = (LinearLayout) rootView.findViewById(R.id.noDatalayout);
            nsvGlobal = (RelativeLayout) rootView.findViewById(R.id.nsvGlobal);
            swipeToRefresh = rootView.findViewById(R.id.swipeToRefresh);
            shimmerFrameLayout = rootView.findViewById(R.id.shimmer_view_container);
            layoutFilterTop = rootView.findViewById(R.id.layout_filter_top);
            layoutFilterDown = rootView.findViewById(R.id.layout_filter_down);
            recyclerViewSearchHistory = rootView.findViewById(R.id.searchHistoryRecyclerView);
            imageViewCloseHistory = rootView.findViewById(R.id.imageView_close_history);
            loadingPB = rootView.findViewById(R.id.idPBLoading);
            recyclerViewSearchHistory.setLayoutManager(new LinearLayoutManager(requireActivity()));
            recyclerViewSearchHistory.setVisibility(View.GONE);
            imageViewCloseHistory.setVisibility(View.GONE);
            //Setup progerssDialog
            progressDialog = new ProgressDialog(requireActivity());
            progressDialog.setMessage("Getting more books, Please wait.");
            progressDialog.setCancelable(false);

            //Get spinner data
            spinnerLevel = rootView.findViewById(R.id.levelSpinner);
            spinnerSyllabus = rootView.findViewById(R.id.syllabusSpinner);
            spinnerGrade = rootView.findViewById(R.id.gradeSpinner);
            spinnerClass = rootView.findViewById(R.id.classSpinnerEBook);

            // The dependent spinners stay disabled at half alpha until a level is chosen.
            spinnerSyllabus.setEnabled(false);
            spinnerGrade.setEnabled(false);
            if (linearHideShow.getVisibility() == View.VISIBLE) {
                linearHideShow.setVisibility(View.GONE);
                this.imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.lib_line_view_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            spinnerClass.setEnabled(false);

            spinnerSyllabus.setAlpha(0.5f);
            spinnerGrade.setAlpha(0.5f);
            spinnerClass.setAlpha(0.5f);

            // The shimmer placeholder runs until setLatestBooksAdapter stops and hides it.
            shimmerFrameLayout.startShimmer();
            this.imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.lib_line_view_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            imageHideShowPublisher.setVisibility(View.VISIBLE);

            textLatestRelease.setText("Latest Releases");
            textBestSellers.setText("Best Sellers");
            textRelatedBooks.setText("Related eBooks/Courses");

            //Show search history when the search bar gets focus
            autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        // On focus with fewer than two characters typed, up to the first three
                        // stored queries are offered as history. Duplicates are dropped through a
                        // HashSet, whose iteration order is not defined, so the shown order can
                        // differ from the stored order. With two or more characters the list stays
                        // empty and nothing is shown.
                        if (autoCompleteTextView.hasFocus()) {
                            historyQueryList.clear();
                            if (globalSearchQuesrHistory != null && autoCompleteTextView.getText().length() < 2) {
                                for (int i = 0; i < globalSearchQuesrHistory.size(); i++) {
                                    String quesrHistory = globalSearchQuesrHistory.get(i);
                                    if (i < 3)
                                        historyQueryList.add(quesrHistory);
                                }
                                isHistory = true;
                            }
                            HashSet<String> beer = new HashSet <>();
                            beer.addAll(historyQueryList);
                            historyQueryList.clear();
                            historyQueryList.addAll(beer);
                            if (historyQueryList.size() > 0)
                                setAutoCompleteValues(isHistory);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Closing the history hides the list, its close icon and the keyboard, and clears the
            // search focus.
            imageViewCloseHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        recyclerViewSearchHistory.setVisibility(View.GONE);
                        imageViewCloseHistory.setVisibility(View.GONE);
                        hideKeyboard(requireActivity());
                        autoCompleteTextView.clearFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // One toast is created and reused, so reaching the bottom repeatedly shows it once
            // while it is visible instead of queuing copies.
            Toast toastNoMoreBooks = Toast.makeText(getContext(), "No more books to load", Toast.LENGTH_SHORT);
            toastNoMoreBooks.setText("No more books to load");
            toastNoMoreBooks.setDuration(Toast.LENGTH_SHORT);

            recyclerLatestBooks.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {

                        // Pull-to-refresh is enabled only while the list is at its top, and
                        // onScrolled disables it again on a downward scroll.
                        if (!recyclerView.canScrollVertically(-1)) {
                            swipeToRefresh.setEnabled(true);
                        }

                        //Pagination....
                        if (!recyclerView.canScrollVertically(1) && !isGlobalSearchEnabled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            swipeToRefresh.setEnabled(false);
                            // totalBooks of -1 means the last page was empty, so the no-more-books
                            // toast is shown instead. Example: after pages 0 to 2 and an empty
                            // page 3, each later bottom reach only shows the toast until a reset
                            // sets totalBooks back to 0.
                            if (totalBooks != -1) {
                                loadingPB.setVisibility(View.GONE);
                                progressDialog.show();
                                // The page number is raised before the request. Ids still holding
                                // a placeholder label are cleared so they are not sent as filters.
                                pageNo = pageNo + 1;
                                if (levelId.equalsIgnoreCase(select)) {
                                    levelId = "";
                                }
                                if (syllabusId.equalsIgnoreCase(selectBoard)) {
                                    syllabusId = "";
                                }
                                if (gradeId.equalsIgnoreCase(selectGrade)) {
                                    gradeId = "";
                                }
                                if (subjectId.equalsIgnoreCase(allSubjects)) {
                                    subjectId = "";
                                }
                                getLatestBooks();
                            } else {
                                swipeToRefresh.setEnabled(false);
                                loadingPB.setVisibility(View.GONE);
                                progressDialog.hide();
                                try {
                                    if (!toastNoMoreBooks.getView().isShown()) {
                                        toastNoMoreBooks.show();
                                    }

                                } catch (Exception e) {
                                    // When the visibility check throws, the toast is still shown.
                                    toastNoMoreBooks.show();
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A positive dy means the list moved down.
                    if (dy > 0) {
                        try {
                            swipeToRefresh.setEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets publisher and level to position 0 and puts the dependent spinners back to their
     * placeholders in the locked state; onItemClick calls it. If the selection listeners are
     * attached, these position-0 selections clear ids without reloading.
     */
    private void resetAllSpinner() {
        try {
            spinnerLevel.setSelection(0);
            spinnerPublishedPublisher.setSelection(0);
            spinnerSyllabus.setEnabled(false);
            spinnerGrade.setEnabled(false);
            if (linearHideShow.getVisibility() == View.VISIBLE) {
                linearHideShow.setVisibility(View.GONE);
                this.imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.lib_line_view_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            spinnerClass.setEnabled(false);
            spinnerSyllabus.setAlpha(0.5f);
            spinnerGrade.setAlpha(0.5f);
            spinnerClass.setAlpha(0.5f);
            setDefaultSpinner(spinnerSyllabus);
            setDefaultSpinner(spinnerGrade);
            setDefaultSpinner(spinnerClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the search text and resets the level chain to its placeholders; a publisher choice
     * uses it.
     */
    private void resetFourSpinnerGlobalSearch() {
        try {
            //Reset search bar and spinners
            autoCompleteTextView.setText("");
            spinnerLevel.setSelection(0);
            setDefaultSpinner(spinnerSyllabus);
            setDefaultSpinner(spinnerGrade);
            setDefaultSpinner(spinnerClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the publisher selection and search text when a grade or subject is chosen, so only
     * the level chain stays active.
     */
    private void resetGlobalAndPublishSpinner() {
        spinnerPublishedPublisher.setSelection(0);
        autoCompleteTextView.setText("");
    }

    /**
     * Checks the name, then the email, for emptiness only, and shows one message for the first
     * empty field. Otherwise it submits both through connectWithUs.
     */
    private void sendEmail() {
        try {
            final String names = editName.getText().toString();
            final String email = editEmail.getText().toString();
            if (TextUtils.isEmpty(names)) {
                Toast.makeText(mContext, "Please enter name", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(email)) {
                Toast.makeText(mContext, "Please enter email", Toast.LENGTH_SHORT).show();
            } else {
                connectWithUs(names, email);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Suggestion mode shows suggestionArray in the dropdown, routes item clicks to onItemClick and
     * hides the history list. History mode shows historyQueryList through an adapter that receives
     * this fragment, clears isHistory and sets isHistoryGetBook.
     */
    private void setAutoCompleteValues(boolean isHistory) {
        try {
            if (!isHistory) {
                if (suggestionArray != null && suggestionArray.length != 0) {
                    ArrayAdapter <String> adapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_list_item_1, suggestionArray);
                    autoCompleteTextView.setAdapter(adapter);
                    autoCompleteTextView.setOnItemClickListener(this);
                    autoCompleteTextView.showDropDown();
                    recyclerViewSearchHistory.setVisibility(View.GONE);
                    imageViewCloseHistory.setVisibility(View.GONE);
                } else {
                    // With no suggestions a toast is shown and the dropdown adapter is left
                    // unchanged.
                    Toast.makeText(mContext, "No search results found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (historyQueryList != null) {
                    GlobalSearchHistoryAdapter globalSearchHistoryAdapter = new GlobalSearchHistoryAdapter(mContext, HREbookNativeFragment.this, historyQueryList);
                    recyclerViewSearchHistory.setVisibility(View.VISIBLE);
                    imageViewCloseHistory.setVisibility(View.VISIBLE);
                    recyclerViewSearchHistory.setAdapter(globalSearchHistoryAdapter);
                    this.isHistory = false;
                    isHistoryGetBook = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows best sellers in a horizontal list built with the display width. A null or empty list
     * only hides the heading.
     */
    private void setBestSellerBooksAdapter() {

        try {
            if(alBestSellers!=null && alBestSellers.size()!=0){
                textBestSellers.setVisibility(View.VISIBLE);
                recyclerBestSellers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recyclerBestSellers.setNestedScrollingEnabled(false);

                BestSellerBooksAdapter adapter = new BestSellerBooksAdapter(HREbookNativeFragment.this, alBestSellers,displayWidth());
                recyclerBestSellers.setAdapter(adapter);
            }else{
                textBestSellers.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the subject options for the current level, board and grade from the tag data. Without
     * tag data the list stays empty, so the subject spinner gets no items and its listener branch
     * is skipped.
     */
    private void setClassFilterNew() {
        try {
            //setup class spinner data
            alClassName = new ArrayList <String>();
            HashSet<String> uniqueClassName = new HashSet <>();

            if (arrayAllFilterData != null) {
                alClassName = BookInfoParser.getClassFilter(arrayAllFilterData, levelId, syllabusId, gradeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a one-item placeholder adapter on the board, grade or subject spinner and ignores any
     * other spinner. setDefaultSpinnerData must have built the Def lists first.
     */
    private void setDefaultSpinner(Spinner spinner) {
        try {
            if (spinner == spinnerSyllabus) {
                syllabusAdapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alSyllabusNameDef);
                spinnerSyllabus.setAdapter(syllabusAdapter);
            }

            if (spinner == spinnerGrade) {
                gradeAdapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alGradeNameDef);
                spinnerGrade.setAdapter(gradeAdapter);
            }

            if (spinner == spinnerClass) {
                classAdapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alClassNameDef);
                spinnerClass.setAdapter(classAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the placeholder lists and starts each working option list with the same single label,
     * then shows placeholders on the three dependent spinners. onCreateView calls it before the
     * first getLatestBooks.
     */
    private void setDefaultSpinnerData() {
        try {
            alSyllabusNameDef = new ArrayList <String>();
            alGradeNameDef = new ArrayList <String>();
            alClassNameDef = new ArrayList <String>();

            alSyllabusNameDef.add(0, selectBoard);
            alGradeNameDef.add(0, selectGrade);
            alClassNameDef.add(0, allSubjects);

            alSyllabusName = new ArrayList <String>();
            alGradeName = new ArrayList <String>();
            alClassName = new ArrayList <String>();

            alSyllabusName.add(0, selectBoard);
            alGradeName.add(0, selectGrade);
            alClassName.add(0, allSubjects);

            syllabusAdapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alSyllabusNameDef);
            spinnerSyllabus.setAdapter(syllabusAdapter);

            gradeAdapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alGradeNameDef);
            spinnerGrade.setAdapter(gradeAdapter);

            classAdapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alClassNameDef);
            spinnerClass.setAdapter(classAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the board, grade or subject spinner, fills the options from tag data through
     * setSpinnerData and then attaches the selection listener through getSpinnerData, so the
     * listener reads the new list. Any other spinner is left alone.
     */
    private void setFourSpinnerDummyData(Spinner spinner) {
        try {
            if (spinner == spinnerSyllabus) {
                setSpinnerData(spinnerSyllabus);
                getSpinnerData(spinnerSyllabus);
            }
            if (spinner == spinnerGrade) {
                setSpinnerData(spinnerGrade);
                getSpinnerData(spinnerGrade);
            }
            if (spinner == spinnerClass) {
                setSpinnerData(spinnerClass);
                getSpinnerData(spinnerClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grade options for the current level and board, or an empty list without tag data.
     */
    private void setGradeFilterNew() {
        try {
            //setup grade spinner
            alGradeName = new ArrayList <String>();
            HashSet<String> uniqueGradeName = new HashSet <>();
            if (arrayAllFilterData != null) {
                //calling grade spinner
                alGradeName = BookInfoParser.getGradeNames(arrayAllFilterData, levelId, syllabusId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the grid adapter for alLatestBooks and stops the shimmer. getLatestBooks calls it on
     * the first load, when no adapter exists yet.
     */
    private void setLatestBooksAdapter() {

        try {
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }

            // The isTablet boolean resource chooses three grid columns on tablets and two
            // otherwise.
            if (getResources().getBoolean(R.bool.isTablet)) {
                recyclerLatestBooks.setLayoutManager(new GridLayoutManager(mContext, 3));
                recyclerLatestBooks.setNestedScrollingEnabled(false);
            } else {
                recyclerLatestBooks.setLayoutManager(new GridLayoutManager(mContext, 2));
                recyclerLatestBooks.setNestedScrollingEnabled(false);
            }

            if (alLatestBooks != null && alLatestBooks.size() != 0) {
                ArrayList<BookInfoModel> bookModelList = new ArrayList <BookInfoModel>();
                totalBooks = alLatestBooks.size();
                // Only the first 20 books go to the new adapter. Example: with 35 books, 20 are
                // shown and booksLoaded is 20; with 12 books, all 12 are shown and booksLoaded is
                // 12. totalBooks still gets the full count.
                if (totalBooks > 20) {
                    bookModelList.addAll(alLatestBooks.subList(0, 20));
                    booksLoaded = 20;
                } else {
                    bookModelList.addAll(alLatestBooks.subList(0, totalBooks));
                    booksLoaded = totalBooks;
                }
                latestBooksAdapter = new LatestBooksAdapter(HREbookNativeFragment.this, bookModelList);
                recyclerLatestBooks.setAdapter(latestBooksAdapter);
                linearNoDataAvailable.setVisibility(View.GONE);
                recyclerLatestBooks.setVisibility(View.VISIBLE);
            } else {
                // A null or empty list only shows the no-data view and leaves the grid adapter as
                // it was.
                linearNoDataAvailable.setVisibility(View.VISIBLE);
            }
            avLoadingIndicatorView.setVisibility(View.GONE);
        } catch (Resources.NotFoundException e) {
            avLoadingIndicatorView.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    /**
     * Runs after each getLatestBooks page. The level spinner is rebuilt only while refreshLevel is
     * true, which holds on the first load and after callInitApi. Then at most one of the board,
     * grade and subject spinners is refilled, in that order of priority, following the flag the
     * last selection set.
     */
    private void setLevelFilterNew() {
        //For setup "Level" spinner
        try {
            if (refreshLevel) {
                refreshLevel = false;
                alLevelName = new ArrayList <String>();
                HashSet<String> uniqueLevelName = new HashSet <>();
                try {
                    if (arrayAllFilterData != null) {
                        //Calling Filter method
                        alLevelName = BookInfoParser.getLevelNames(arrayAllFilterData);
                        // The adapter is set before the listener is attached, so the listener sees
                        // the new level list.
                        setSpinnerData(spinnerLevel);
                        getSpinnerData(spinnerLevel);

                        // Example: choosing a level sets isSyllabusRefresh. When the reload
                        // arrives, the flag is cleared and the board spinner is filled with the
                        // boards for that level.
                        if (isSyllabusRefresh) {
                            isSyllabusRefresh = false;
                            setFourSpinnerDummyData(spinnerSyllabus);
                        } else if (isGradeRefresh) {
                            isGradeRefresh = false;
                            setFourSpinnerDummyData(spinnerGrade);
                        } else if (isClassRefresh) {
                            isClassRefresh = false;
                            setFourSpinnerDummyData(spinnerClass);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (isSyllabusRefresh) {
                    isSyllabusRefresh = false;
                    setFourSpinnerDummyData(spinnerSyllabus);
                } else if (isGradeRefresh) {
                    isGradeRefresh = false;
                    setFourSpinnerDummyData(spinnerGrade);
                } else if (isClassRefresh) {
                    isClassRefresh = false;
                    setFourSpinnerDummyData(spinnerClass);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the level adapter and preselects the stored last level; both branches set
     * selectedLevel to an equal stored string. When nothing is stored, selectedLevel keeps its
     * earlier value, and only an empty value selects position 0. Labels match ignoring case, and
     * when several match, the last one wins.
     */
    private void setLevelSpinnerData() {
        try {
            levelAdappter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alLevelName);
            spinnerLevel.setAdapter(levelAdappter);
            //get Levels from pref
            if (!wonderPubSharedPrefs.getLastLevelSearch().isEmpty() && selectedLevelPre.equalsIgnoreCase(wonderPubSharedPrefs.getLastLevelSearch())) {
                selectedLevel = this.selectedLevelPre;
            } else if (!wonderPubSharedPrefs.getLastLevelSearch().isEmpty()) {
                selectedLevel = wonderPubSharedPrefs.getLastLevelSearch();
            }

            if (!selectedLevel.isEmpty()) {
                for (int i = 0; i < alLevelName.size(); i++) {
                    if (selectedLevel.equalsIgnoreCase(alLevelName.get(i))) {
                        spinnerLevel.setSelection(i);
                    }
                }
            } else {
                spinnerLevel.setSelection(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows related books the same way as best sellers, hiding only the heading when the list is
     * null or empty.
     */
    private void setRelatedBooksAdapter() {
        try {
            if(alRelatedBooks!=null && alRelatedBooks.size()!=0){
                textRelatedBooks.setVisibility(View.VISIBLE);
                recyclerRelatedBooks.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recyclerRelatedBooks.setNestedScrollingEnabled(false);

                BestSellerBooksAdapter adapter = new BestSellerBooksAdapter(HREbookNativeFragment.this, alRelatedBooks,displayWidth());
                recyclerRelatedBooks.setAdapter(adapter);
            }else{
                textRelatedBooks.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the given spinner's options from tag data. When lastUsedFilter names the matching
     * filter and the saved position is non-zero, it also reselects that position and repeats the
     * selection listener's side effects without a tap. Restoring a level calls down to the board
     * spinner, which calls down to the grade spinner, where books reload from page 0.
     */
    private void setSpinnerData(Spinner spinner) {
        try {

            //Set Previously used filter on publisher
            if (spinner == spinnerPublishedPublisher && lastUsedFilter.equalsIgnoreCase("PUBLISHER") && publisherIndex != 0) {
                if (alPublishedPublisherName.size() > 0) {
                    spinnerPublishedPublisher.setSelection(publisherIndex);
                    publisherId = alPublishedPublisherId.get(publisherIndex);
                    publisherIndex = publisherIndex;
                    if (publisherIndex != 0) {
                        levelId = "";
                        syllabusId = "";
                        gradeId = "";
                        subjectId = "";
                        resetFourSpinnerGlobalSearch();
                        spinnerLevel.setSelection(0);
                        setDefaultSpinner(spinnerSyllabus);
                        setDefaultSpinner(spinnerGrade);
                        setDefaultSpinner(spinnerClass);
                    }
                    if (publisherIndex == 0) {
                        spinnerPublishedPublisher.setBackgroundResource(R.drawable.custom_spinner_selected_bg_lite);
                    } else {
                        spinnerPublishedPublisher.setBackgroundResource(R.drawable.custom_spinner_selected_bg);
                    }
                    if (publisherIndex != 0) {
                        spinnerSyllabus.setEnabled(false);
                        spinnerGrade.setEnabled(false);

                        if (linearHideShow.getVisibility() == View.VISIBLE) {
                            linearHideShow.setVisibility(View.GONE);
                            this.imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.lib_line_view_color), android.graphics.PorterDuff.Mode.MULTIPLY);
                        }
                        spinnerClass.setEnabled(false);

                        spinnerSyllabus.setAlpha(0.5f);
                        spinnerGrade.setAlpha(0.5f);
                        spinnerClass.setAlpha(0.5f);
                    }
                }
            }

            //Set Previously used filter on Level
            if (spinner == spinnerLevel) {
                // The level adapter is always rebuilt from alLevelName, whether or not a position
                // is restored.
                levelAdappter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alLevelName);
                spinnerLevel.setAdapter(levelAdappter);
                if (lastUsedFilter.equalsIgnoreCase("LEVEL") && lastLevel != 0) {
                    if (alLevelName.size() > 0) {
                        spinnerLevel.setSelection(lastLevel);
                        if (lastLevel == 0) {
                            spinnerLevel.setBackgroundResource(R.drawable.custom_spinner_selected_bg_lite);
                        } else {
                            spinnerLevel.setBackgroundResource(R.drawable.custom_spinner_selected_bg);
                        }
                        levelId = alLevelName.get(lastLevel);
                        //set null publisherId
                        publisherId = "";
                        syllabusId = "";
                        gradeId = "";
                        subjectId = "";
                        if (lastLevel != 0) {
                            spinnerSyllabus.setEnabled(true);
                            spinnerGrade.setEnabled(false);
                            if (linearHideShow.getVisibility() == View.VISIBLE) {
                                linearHideShow.setVisibility(View.GONE);
                                this.imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.lib_line_view_color), android.graphics.PorterDuff.Mode.MULTIPLY);
                            }
                            spinnerClass.setEnabled(false);
                            spinnerSyllabus.setAlpha(1);
                            spinnerGrade.setAlpha(0.5f);
                            spinnerClass.setAlpha(0.5f);
                        }
                        setDefaultSpinner(spinnerGrade);
                        setDefaultSpinner(spinnerClass);
                        if (lastLevel == 0) {
                            setDefaultSpinner(spinnerSyllabus);
                        } else {
                            setFourSpinnerDummyData(spinnerSyllabus);
                        }
                    }
                }
            }

            //Set Previously used filter on Syllabus
            if (spinner == spinnerSyllabus) {
                // Board options depend on levelId, so the level has to be set before this branch
                // runs.
                setSyllabusNameFilterNew(levelId);
                syllabusAdapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alSyllabusName);
                spinnerSyllabus.setAdapter(syllabusAdapter);
                if (lastUsedFilter.equalsIgnoreCase("LEVEL") && lastSyllabus != 0) {
                    if (alSyllabusName.size() > 0) {
                        spinnerSyllabus.setSelection(lastSyllabus);
                        if (lastSyllabus == 0) {
                            spinnerSyllabus.setBackgroundResource(R.drawable.custom_spinner_selected_bg_lite);
                        } else {
                            spinnerSyllabus.setBackgroundResource(R.drawable.custom_spinner_selected_bg);
                        }
                        syllabusId = alSyllabusName.get(lastSyllabus);
                        //set null publisherId
                        publisherId = "";
                        gradeId = "";
                        subjectId = "";
                        if (lastSyllabus != 0) {
                            spinnerSyllabus.setEnabled(true);
                            spinnerGrade.setEnabled(true);

                            if (linearHideShow.getVisibility() == View.GONE) {
                                linearHideShow.setVisibility(View.VISIBLE);
                                this.imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.gradientColorSecondry), android.graphics.PorterDuff.Mode.MULTIPLY);
                            }

                            spinnerClass.setEnabled(false);
                            spinnerSyllabus.setAlpha(1);
                            spinnerGrade.setAlpha(1);
                            spinnerClass.setAlpha(0.5f);
                        }
                        setDefaultSpinner(spinnerClass);
                        if (lastSyllabus == 0) {
                            setDefaultSpinner(spinnerGrade);
                        } else {
                            setFourSpinnerDummyData(spinnerGrade);
                        }
                    }
                }
            }

            //Set Previously used filter on Grade
            if (spinner == spinnerGrade) {
                // Grade options depend on levelId and syllabusId.
                setGradeFilterNew();
                gradeAdapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alGradeName);
                spinnerGrade.setAdapter(gradeAdapter);
                if (lastUsedFilter.equalsIgnoreCase("LEVEL") && lastGrade != 0) {
                    if (alGradeName.size() > 0) {
                        spinnerGrade.setSelection(lastGrade);
                        if (lastGrade == 0) {
                            spinnerGrade.setBackgroundResource(R.drawable.custom_spinner_selected_bg_lite);
                        } else {
                            spinnerGrade.setBackgroundResource(R.drawable.custom_spinner_selected_bg);
                        }
                        gradeId = alGradeName.get(lastGrade);
                        //set null publisherId
                        publisherId = "";
                        subjectId = "";
                        if (lastGrade != 0) {
                            spinnerSyllabus.setEnabled(true);
                            spinnerGrade.setEnabled(true);
                            spinnerClass.setEnabled(true);

                            spinnerSyllabus.setAlpha(1);
                            spinnerGrade.setAlpha(1);
                            spinnerClass.setAlpha(1);
                        }

                        if (lastGrade != 0) {
                            resetGlobalAndPublishSpinner();
                        }
                        if (lastGrade == 0) {
                            setDefaultSpinner(spinnerClass);
                        } else {
                            setFourSpinnerDummyData(spinnerClass);
                            pageNo = 0;
                            if (alLatestBooks != null) {
                                alLatestBooks.clear();
                            }
                            totalBooksList.clear();
                            totalBooks = 0;
                            isGlobalSearchEnabled = false;
                            // The same "All" to "null" rule as the grade listener.
                            if (lastGrade == 1 && gradeId.equalsIgnoreCase("All")) {
                                gradeId = "null";
                                getLatestBooks();
                            } else {
                                getLatestBooks();
                            }
                        }
                    }
                }
            }

            //Set Previously used filter on class
            if (spinner == spinnerClass) {
                // Subject options are only rebuilt; no saved subject is restored here.
                setClassFilterNew();
                classAdapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alClassName);
                spinnerClass.setAdapter(classAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Board options for the given level, or an empty list without tag data.
     */
    private void setSyllabusNameFilterNew(String mLevelID) {

        try {
            //setup syllabus for spinner
            alSyllabusName = new ArrayList <String>();
            HashSet<String> uniqueSyllabusName = new HashSet <>();

            if (arrayAllFilterData != null) {
                //calling syllabus spinner
                alSyllabusName = BookInfoParser.getSyllabusFilter(arrayAllFilterData, mLevelID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the same preselection as setLevelSpinnerData, here for the board spinner and the
     * stored last board.
     */
    private void setSyllabusSpinnerData() {
        try {
            syllabusAdapter = new ArrayAdapter <String>(mContext, android.R.layout.simple_spinner_dropdown_item, alSyllabusName);
            spinnerSyllabus.setAdapter(syllabusAdapter);
            //get Syllabus From Pref
            if (!wonderPubSharedPrefs.getLastSyllabusSearch().isEmpty() && selectedSyllabusPre.equalsIgnoreCase(wonderPubSharedPrefs.getLastSyllabusSearch())) {
                selectedSyllabus = this.selectedSyllabusPre;
            } else if (!wonderPubSharedPrefs.getLastSyllabusSearch().isEmpty()) {
                selectedSyllabus = wonderPubSharedPrefs.getLastSyllabusSearch();
            }
            if (!selectedSyllabus.isEmpty()) {
                for (int i = 0; i < alSyllabusName.size(); i++) {
                    if (selectedSyllabus.equalsIgnoreCase(alSyllabusName.get(i))) {
                        spinnerSyllabus.setSelection(i);
                    }
                }
            } else {
                spinnerSyllabus.setSelection(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requesting focus runs the focus listener from init, which may show the search history.
     */
    public void FocusSearch() {
        autoCompleteTextView.requestFocus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Opens the details screen with the book id, its publisher and the current related and
     * best-seller lists as extras, then plays a slide transition. setFlags replaces every intent
     * flag with FLAG_ACTIVITY_CLEAR_TASK.
     */
    public void onBookClicked(BookInfoModel model) {
        try {
            Intent bookDetails = new Intent(mContext, HRBookDetailsActivity.class);
            bookDetails.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            bookDetails.putExtra(WhitelabelApplication.bookIdKey, model.getId());
            bookDetails.putExtra("BOOK_PUBLISHER", model.getPublisher());
            bookDetails.putExtra("RELATED_BOOKS", alRelatedBooks);
            bookDetails.putExtra("BEST_BOOKS", alBestSellers);
            startActivity(bookDetails);
            requireActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_ws_ebook_native, container, false);
        ButterKnife.bind(this, rootView);
        // mContext is taken from the container and used by init and all later UI work.
        mContext = container.getContext();

        try {
            // Preferences are read before the history load and before any request stores a filter.
            wonderPubSharedPrefs = WonderPrefs.getInstance(requireActivity());
            //bind views of this fragment
            init();

            //get Global Search Data from Pref
            try {
                if (wonderPubSharedPrefs.getLastGlobalSearch() != null) {
                    globalSearchQuesrHistory = wonderPubSharedPrefs.getLastGlobalSearch();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //auto complete text
            autoCompleteTextChange();


            // When online, the placeholder lists are built before the first load, because the
            // spinner code that runs on responses relies on them. Offline, no load starts and
            // neither the refresh nor the send-button listener is set.
            if (Boolean.valueOf(new InternetConnectionChecker().isNetworkConnected(mContext))) {
                setDefaultSpinnerData();
                getLatestBooks();

                linearNoBookDueToInternet.setVisibility(View.GONE);
                imageHideShow();

                btnSendEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendEmail();
                    }
                });

                // Pull-to-refresh starts disabled; the scroll listener enables it once the list is
                // at its top.
                swipeToRefresh.setEnabled(false);
                swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        callInitApi();
                    }
                });
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_connection_offline_text), Toast.LENGTH_SHORT).show();

                textLatestRelease.setVisibility(View.GONE);
                textRelatedBooks.setVisibility(View.GONE);
                textBestSellers.setVisibility(View.GONE);
                nsvGlobal.setVisibility(View.GONE);
                linearNoBookDueToInternet.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return rootView;
    }


    /**
     * A chosen suggestion switches to search mode. isGlobalSearchEnabled turns paging off, the
     * text is searched, the spinners are reset and the filter ids are cleared. The flag returns to
     * false when a filter choice, a restored grade or callInitApi reloads the list.
     */
    @Override
    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
        try {
            hideKeyboard(requireActivity());
            isGlobalSearchEnabled = true;
            String selectedItemNew = (String) parent.getItemAtPosition(position);
            getBooksByGlobalSearch(selectedItemNew);
            resetAllSpinner();
            levelId = "";
            syllabusId = "";
            gradeId = "";
            subjectId = "";
            publisherId = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while search results are shown. Reads the user's stored level and first stored
     * board, then, once the option lists exist, reselects them. Level and board each follow the
     * same three cases in order: stored last value equal to the user value, any stored last value,
     * then the user value alone.
     */
    @Override
    public void onResume() {

        try {
            if (!isGlobalSearchEnabled) {
                //GET LEVEL AND SYLLABUS PREF
                if (isResetedFilters) {
                    selectedLevelPre = "";
                } else {
                    selectedLevelPre = wonderPubSharedPrefs.getUserLevelPref();
                }
                if (isResetedFilters) {
                    selectedSyllabusPre = "";
                } else {
                    // An empty stored board list keeps the previous selectedSyllabusPre.
                    if (wonderPubSharedPrefs.getUserSyllabusPref().size() != 0) {
                        selectedSyllabusPre = wonderPubSharedPrefs.getUserSyllabusPref().get(0);
                    }
                }
                if (alLevelName != null && alLevelName.size() > 0 && !wonderPubSharedPrefs.getLastLevelSearch().isEmpty() && selectedLevelPre.equalsIgnoreCase(wonderPubSharedPrefs.getLastLevelSearch())) {
                    selectedLevel = this.selectedLevelPre;
                    setLevelSpinnerData();
                } else if (alLevelName != null && alLevelName.size() > 0 && !wonderPubSharedPrefs.getLastLevelSearch().isEmpty()) {
                    selectedLevelPre = wonderPubSharedPrefs.getLastLevelSearch();
                    setLevelSpinnerData();
                } else if (alLevelName != null && alLevelName.size() > 0 && !selectedLevelPre.isEmpty()) {
                    selectedLevel = this.selectedLevelPre;
                    setLevelSpinnerData();
                }

                if (alSyllabusName != null && alSyllabusName.size() > 0 && !wonderPubSharedPrefs.getLastSyllabusSearch().isEmpty() && selectedSyllabusPre.equalsIgnoreCase(wonderPubSharedPrefs.getLastSyllabusSearch())) {
                    selectedSyllabus = selectedSyllabusPre;
                    setSyllabusSpinnerData();
                } else if (alSyllabusName != null && alSyllabusName.size() > 0 && !wonderPubSharedPrefs.getLastSyllabusSearch().isEmpty()) {
                    selectedSyllabusPre = wonderPubSharedPrefs.getLastSyllabusSearch();
                    setSyllabusSpinnerData();
                } else if (alSyllabusName != null && alSyllabusName.size() > 0 && !selectedSyllabusPre.isEmpty()) {
                    selectedSyllabus = selectedSyllabusPre;
                    setSyllabusSpinnerData();
                }
            }
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs a search for a history entry. It hides the history, puts the trimmed text in the box
     * with the cursor at its end, and resets all spinners and positions to the locked state. The
     * untrimmed query is the one searched and stored.
     */
    public void onSearchHistoryClicked(String historyQuery) {
        try {
            hideKeyboard(requireActivity());
            recyclerViewSearchHistory.setVisibility(View.GONE);
            imageViewCloseHistory.setVisibility(View.GONE);
            // setText runs onTextChanged, and isHistoryGetBook, set when the history was shown,
            // makes it skip the suggestion request.
            autoCompleteTextView.setText(historyQuery.trim());
            autoCompleteTextView.setSelection(historyQuery.trim().length());
            spinnerPublishedPublisher.setSelection(0);
            spinnerLevel.setSelection(0);
            setDefaultSpinner(spinnerSyllabus);
            setDefaultSpinner(spinnerGrade);
            setDefaultSpinner(spinnerClass);
            publisherIndex = 0;
            lastLevel = 0;
            lastSyllabus = 0;
            lastGrade = 0;
            lastSubject = 0;
            spinnerSyllabus.setEnabled(false);
            spinnerGrade.setEnabled(false);
            if (linearHideShow.getVisibility() == View.VISIBLE) {
                linearHideShow.setVisibility(View.GONE);
                this.imageHideShowPublisher.setColorFilter(ContextCompat.getColor(mContext, R.color.lib_line_view_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            spinnerClass.setEnabled(false);
            spinnerSyllabus.setAlpha(0.5f);
            spinnerGrade.setAlpha(0.5f);
            spinnerClass.setAlpha(0.5f);
            isGlobalSearchEnabled = true;
            getBooksByGlobalSearch(historyQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host's reset action runs the same full reset as pull-to-refresh.
     */
    @Override
    public void refreshFilter() {
        try {
            callInitApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The helper shows 401 failures from every request; until it is set the field is null.
     */
    public void setCustomSnackbar(SnackbarHelper customSnackBar) {
        this.customSnackBar = customSnackBar;
    }

    /**
     * Each call flips isSearchClicked. Showing slides the search box in from the right, and hiding
     * sets the layout GONE without animation. Nothing happens when the layout is not found in the
     * view.
     */
    @Override
    public void setSearchClicked() {
        try {
            isSearchClicked = !isSearchClicked;
            View mainSearchView = rootView.findViewById(R.id.ebook_search_layout);
            if (mainSearchView != null) {
                if (isSearchClicked) {
                    mainSearchView.setVisibility(View.VISIBLE);
                    autoCompleteTextView.setVisibility(View.VISIBLE);
                    slideDown = AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_from_right);
                    autoCompleteTextView.startAnimation(slideDown);
                } else {
                    mainSearchView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
