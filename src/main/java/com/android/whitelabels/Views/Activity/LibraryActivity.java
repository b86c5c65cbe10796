/*
 * Loads and shows a reading library, either the user's own books or the books of an institute
 * batch, and runs a four-step test generator in a bottom sheet. Books fetched through
 * LibraryRepository are stored in the application slot SLOT_ZERO. They are then drawn in an ebook
 * grid, a recent-reads strip and, once a book and chapter are picked in the spinners, a content
 * list grouped into RECENT and EARLIER sections. onCreate reads isnewUI, which only
 * getLayoutResource sets: the new layout goes through initNewUI and the old one through init and
 * LibraryFragment, and DisplayLibrary then picks personal or institute loading from the intent
 * extras. Institute loading chains GetPublicIP, getInstituteFroUser, DisplayInstitute and
 * getInstituteBooks, and paging, sorting and searching share isInstituteActive, loadPageNo and
 * instituteBatchId. Static fields such as lastReadBook, lastReadModel, readBookList and the
 * section and notes lists are shared by every instance.
 */
package com.android.whitelabels.Views.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.whitelabels.Utils.CustomBottomSheetBehavior;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.whitelabels.Views.Adapters.BottomNavigation;
import com.android.whitelabels.Views.Adapters.ChapterAllElementsAdapter;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.Adapters.EbookContentAdapter;
import com.android.whitelabels.Views.Adapters.LibraryRecentReadAdapter;
import com.android.whitelabels.Views.Adapters.MyContentAdapter;
import com.android.whitelabels.Views.Adapters.PackageBookAdapter;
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
import com.android.whitelabels.services.AudioPlayerService;
import com.android.whitelabels.services.VideoDownloadService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.ChapterDetailsProcess;
import com.android.wslibrary.library.ChapterRepository;
import com.android.wslibrary.library.LastReadBooksApi;
import com.android.wslibrary.library.LibraryApi;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.library.QuizRepository;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.library.TestQuizTypesApi;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.ChapterListItem;
import com.android.wslibrary.models.InstituteModel;
import com.android.wslibrary.models.LastReadModel;
import com.android.wslibrary.models.PackageBookIdsModel;
import com.android.wslibrary.models.PurchaseHistorySectionModel;
import com.android.wslibrary.models.QuizFilterSection;
import com.android.wslibrary.models.QuizTypeStore;
import com.android.wslibrary.models.TestChapter;
import com.android.wslibrary.models.TestChapterGroup;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.models.WonderNotes;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.process.BookInfoParser;
import com.android.wslibrary.process.ConnectionChecker;
import com.android.wslibrary.process.DateHelper;
import com.android.wslibrary.time.ServerTimeHelper;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * Hosts the user's library, the institute library and the test generator sheet. It is the listener
 * for each of those fragments.
 *
 * Hosts the library screen and the test-generator steps (books, chapters, MCQ type, question
 * count), receiving callbacks from each of those fragments.
 *
 * Hosts the library and test-generator fragments and receives their interaction callbacks. It
 * loads institute books page by page and fills the institute picker.
 *
 * Library screen that hosts LibraryFragment and receives callbacks from the user-books and
 * test-generator fragments. It switches between the My Content and Ebooks tabs, and between the
 * self view and the institute view, whose book lists are kept separately.
 *
 * Hosts the library screen and the test-generator flow, so it implements the interaction listener
 * of every fragment it shows. It switches between the user's own books ("My Self") and books of an
 * institute batch chosen in instituteSpinner.
 *
 * This is the activity where all user related operations performed. (library activity)
 *
 * Hosts the library list and the test-generator bottom sheet, and handles the callbacks of each of
 * their fragments.
 *
 * Host screen for the library and test-generator fragments; it implements each fragment's
 * interaction listener, so their callbacks land here.
 *
 * Hosts the library content and the test-generator steps and receives the callbacks of those
 * fragments. The test-generator steps are type, then level, then number of questions.
 */
public class LibraryActivity extends BaseActivity implements
        LibraryFragment.OnFragmentInteractionListener,
        UserBooksFragment.OnFragmentInteractionListener,
        TestGeneratorFragment.OnFragmentInteractionListener,
        TestGenBooksFragment.OnFragmentInteractionListener,
        TestGenChapterFragment.OnFragmentInteractionListener,
        TestGenMCQTypeFragment.OnFragmentInteractionListener,
        TestGenNumqsFragment.OnFragmentInteractionListener {

    private static final String      TAG            = "LibraryActivity";
    /**
     * Static, so it is shared by every instance of this activity. checkPendingLastReadUpdate
     * overwrites it.
     *
     * Static, so one value is shared by every instance of this activity and outlives a recreated
     * activity.
     */
    private static LastReadModel     lastReadBook;
    /**
     * Static like lastReadBook. updateSectionAccess creates it on first use and afterwards
     * overwrites its fields on every call before saving it to prefs as JSON, so one object stands
     * for the last section opened across all instances.
     */
    private static LastReadModel     lastReadModel;
    /**
     * Ids of recently opened personal books in opening order. navigateToChapterListActivity and
     * getBookDetailsById rebuild it from the stored array, append the opened book and save it back
     * with List.toString. Example: ids 3 and 5 are stored as [3, 5], which sortBooksByLastRead
     * later parses as a JSON array.
     */
    public static List<String>       readBookList   = new ArrayList<>();
    /**
     * These are static like lastReadModel, and updateSectionAccess reads them as they stand when
     * it runs, not as they stood when they were filled.
     *
     * This is static, so it is shared by every LibraryActivity instance and outlives any single
     * one.
     */
    private static List<WonderNotes> mBookSectionList, mBookNotesList;
    /**
     * Written by checkDataAvailability: true only when the last response it counted held at least
     * one QA resource, false when it held none.
     */
    private static boolean           qaAvailable;

    /**
     * Pager of the test-generator steps, in the order books (page 0), chapters (1), type and level
     * (2), question count (3). startTestGen turns swipe paging off, so only setCurrentItem calls
     * in this class move between steps.
     */
    private CustomViewPager           testGenViewPager;
    /**
     * Holds the four step fragments. startTestGen creates a new one on every call and
     * closeSingleChapTestGen empties it again.
     */
    private CustomFragmentAdapter              adapter;
    /**
     * The four step fragments stay null until startTestGen creates them and are set back to null
     * by closeSingleChapTestGen, which is why the step callbacks check them for null before use.
     */
    private TestGenBooksFragment               mTestGenBooksFrag;
    private TestGenChapterFragment             mTestGenChapterFrag;
    private TestGenMCQTypeFragment             mTestGenMCQTypeFrag;
    private TestGenNumqsFragment               mTestGenNumqsFrag;
    /**
     * Behaviour of the test-generator sheet: hideable, expanded on open, and locked against
     * swiping once expanded through CustomBottomSheetCallBack.
     */
    private BottomSheetBehavior testGenBooksBottomSheetBehavior;

    /**
     * Set only by init on the old layout. onCreateOptionsMenu uses whether it is null to decide
     * between filtering inside the fragment and filtering the new grid.
     */
    private LibraryFragment     mLibraryFragment;
    /**
     * Personal books shown in the new grid. displayBookList refills it from SLOT_ZERO, removes
     * repeated ids and package members, and replaces it with the filtered list. Sorting then
     * reorders it in place, which is why the books spinner finds the chosen book by title rather
     * than by position.
     */
    private       List<WonderBook> mLibraryBookList    = new ArrayList<>();
    /**
     * Recently read personal books, rebuilt by sortBooksByLastRead with the latest read first.
     */
    private final List<WonderBook> lastReadBookList    = new ArrayList<>();
    /**
     * Institute books gathered page by page: a page-1 response clears it, each later page appends
     * to it, and the grid is always rebound to the whole list.
     */
    private final List<WonderBook> instituteBookList   = new ArrayList<>();
    /**
     * Recent reads of the current batch, replaced by each successful institute response that
     * carries a lastReadBooksForInstitute array.
     */
    private final List<WonderBook> instituteLastReadBookList = new ArrayList<>();
    /**
     * Books the test generator is working on. onBottomSheetNext overwrites it with whatever list a
     * step hands over, null included, and onChapterListRequest reads it.
     */
    private       List<WonderBook> mTestGenBooksList;
    /**
     * Sections last built by setJsonData, rebuilt as a new list on each call.
     */
    private       List<PurchaseHistorySectionModel> historySectionModelList = new ArrayList<>();

    /**
     * Maps a section label such as Revision or Test Series to the resType it stands for.
     * setJsonData only adds to it and nothing here clears it, so it gathers labels across every
     * chapter loaded.
     */
    private final Map<String, String> filterScetionMap         = new HashMap<>();
    /**
     * Set once setJsonData finds an element created today; nothing in this class resets it.
     */
    private       boolean             isAllTabHasRecentData    = false;
    /**
     * Set by getCurrentTime's callbacks. While it is false, an online checkType saves the request
     * and fetches server time before running it.
     */
    private       boolean             isServerTimeAvailable    = false;
    /**
     * Created in initNewUI and reused, with changing messages, by the remove-book and return-book
     * flows.
     */
    private       ProgressDialog      progressDialog;
    // IP
    private       String              publicIpAddress          = "";
    /**
     * Stays empty until an institute batch is chosen. It is passed to getInstituteBooks on every
     * scroll-triggered page load.
     *
     * Batch whose books are fetched again in onResume when isReturnBookClicked is set.
     */
    private       String              instituteBatchId         = "";
    /**
     * Id of the chosen institute entry; checkBookWaitingListPosition sends it along with the batch
     * id.
     */
    private       String              instituteId              = "";
    /**
     * Set after RemoveBook finishes; from then on onResume no longer re-sorts recent reads.
     */
    private       boolean             isDeleteBook             = false;
    /**
     * Set when a chapter list is opened from here. onResume re-sorts recent reads while it is set,
     * and sortBooksByLastRead clears it.
     */
    private       boolean             isBookOpened             = false;
    /**
     * True while the institute view is shown. It decides which list sorting, searching and scroll
     * paging act on, and it stops opening a book from being written into the personal recent-read
     * list.
     */
    private       boolean             isInstituteActive        = false;
    /**
     * Copied from getBookDetailsById's argument. While set, onResume reloads the current batch's
     * books and the chapter list receives IS_RETURN_BOOK true.
     */
    private       boolean             isReturnBookClicked      = false;
    /**
     * False while the sort spinner shows its Sort by hint, true after any other choice.
     */
    private       boolean             isSorted                 = false;
    /**
     * True while the personal My Self view is selected, false once an institute batch is chosen.
     */
    private       boolean             isMySelfActivi           = false;
    /**
     * Titles for booksSpinner, with the hint Books at position 0.
     */
    private       ArrayAdapter        BookAdapter;
    /**
     * Created by displayBookList, or by getInstituteBooks when the screen reaches institute books
     * before any personal list was shown.
     */
    private       LibraryRecentReadAdapter   libraryRecentReadAdapter;
    private       SearchView                 searchView;
    private       RelativeLayout layoutRecentReads;
    /**
     * Behaviour of the package-book sheet; its callbacks do nothing.
     */
    private       BottomSheetBehavior        sheetBehavior;
    /**
     * Behaviour of the book-operation sheet. Its callback forces a dragged sheet back to expanded
     * and shows disableView while expanded, so only the sheet's buttons close it.
     */
    private       BottomSheetBehavior        bottomSheetBehaviorBookOpt;
    private       LinearLayout               bottomSheetBookOperation;
    private       TextView                   textViewAllBook;
    private       List<WonderBook> mSearchBookList;
    private       TextView textViewSheetTitle;
    private       TextView textViewSheetMessage;
    /**
     * Shown for the length of each institute page request.
     */
    private       ProgressBar   loadingPB;
    //Bottom Sheet Book Opt
    private       TextView      buttonSheetpossitive;
    private       TextView      buttonSheetNagative;
    private       List<WonderBook> mShopBookList;
    /**
     * Entries for instituteSpinner: position 0 is the Select Class hint, followed by the
     * institute's batches. getInstituteFroUser appends to it on each successful fetch.
     */
    private final List<InstituteModel>    instituteSpinnerList     = new ArrayList<>();
    /**
     * Filtered copy used when there are more than two entries. It keeps the hint plus batches that
     * allow a full library view or whose batch name is not Default.
     */
    private final List<InstituteModel>    instituteSpinnerListMany = new ArrayList<>();
    /**
     * Ids of books that belong to a package. displayBookList fills it and then takes the matching
     * books out of the top-level grid, since they are reached through their package.
     */
    private final List<PackageBookIdsModel> packageBookOnlyIdsList  = new ArrayList<>();
    /**
     * Multiple Choice Questions elements of the chosen chapter, set by prepareActivityFragment.
     * checkType searches it by quiz id to find the element it starts.
     */
    private       List<ChapterElementsModel> chapterElementsList;
    /**
     * Backs instituteSpinner; rebuilt each time the institute list loads.
     */
    private       ArrayAdapter instituteAdapter;
    /**
     * Replaced whenever the view changes. The personal list offers Last Read at position 1 and the
     * institute list does not, so the sort listener reads the same position differently in each
     * view.
     */
    private       ArrayAdapter sortAdapter;
    /**
     * Chapter names for typeSpinner, with the hint Type at position 0.
     */
    private       ArrayAdapter booktypeAdapter;
    /**
     * Lists chapter names of the book chosen in booksSpinner; picking one loads that chapter's
     * content.
     */
    AppCompatSpinner typeSpinner;
    /**
     * Sort choices; what each position means depends on which sortAdapter is attached.
     */
    AppCompatSpinner sortSpinner;
    /**
     * Book picker of the My Content tab, filled from mLibraryBookList titles.
     */
    AppCompatSpinner booksSpinner;
    /**
     * Picks an institute batch; hidden until getInstituteFroUser finds institutes.
     */
    private       AppCompatSpinner instituteSpinner;
    /**
     * Last AdapterView seen by the institute listener, kept so showMySelfView can recolour the
     * selected row's text.
     */
    private       AdapterView spinnerInstituteAdapterView;
    private       PackageBookAdapter   packageBookAdapter;
    private       TextView textviewMySelf;
    private       TextView libRefreshBtn;
    /**
     * Empty-state text; getBookContentNew changes it to a retry message when the library fetch
     * fails.
     */
    private       TextView libemptyLayouttextview;
    /**
     * Zero-based chapter index, the chapter spinner position minus one. Chapter lookups, the notes
     * lists, last-read records and the reader all use it.
     */
    public        int selectedChapter;
    private       LinearLayout layoutBottomSheet;
    /**
     * Scroll container of the new layout; reaching its bottom loads the next institute page.
     */
    private       NestedScrollView     layoutContainer;
    private       RelativeLayout layoutMoreBooks;
    /**
     * Button row that opens the waiting list; shown only while an institute batch is selected.
     */
    private       LinearLayout layoutCheckQueue;
    /**
     * Book targeted by the last delete or return dialog. RemoveBook, deleteBooksData and
     * acceptBookFile read it later, so it has to stay set until the removal finishes.
     */
    private       WonderBook selectedBook;
    /**
     * Together with selectedQuizId, mBookID, mChapterid and mhasTestStartDate, these hold a test
     * launch that checkType put off until server time arrives. getCurrentTime replays it with
     * these values.
     */
    private       String selectedActivityType;
    private       LinearLayout layoutSelf;
    private       LinearLayout layoutSelfInstitute;
    /**
     * Prefs used for recent reads, last-read records, seen resources and attempted quizzes.
     */
    WonderPrefs sharedPrefs;
    private       WSTextView pageTitle;
    RecyclerView packageBookRecyclerView;
    RecyclerView recentReadRecyclerView;
    /**
     * Grid of ebooks; its adapter is mEbbokAdapter for both the personal and the institute lists.
     */
    RecyclerView EbookRecyclerView;
    RelativeLayout Emptylayout;
    private       ImageView btnBack;
    /**
     * Receivers for download progress and download results. They are registered only while
     * resources are downloading and removed in onDestroy.
     */
    private       BroadcastReceiver videoDownloadProgressReceiver;
    private       BroadcastReceiver videoDownloadReceiver;
    private       String            selectedQuizId;
    /**
     * Single loading indicator shared by every request here through showHideLoader.
     */
    private       AVLoadingIndicatorView libraryLoader;
    private       SwipeRefreshLayout     librarySwipeRefresh;
    private       Toolbar                libraryToolbar;
    /**
     * Book chosen in booksSpinner. Chapter requests, section-access updates and the reader intent
     * all use it.
     */
    private       WonderBook             mBook;
    /**
     * Id from the Added_Book_Id extra. getLibraryContent opens that book once and then clears
     * this; with SOURCE_PAGE BookDetails, tapping the same book goes back instead of opening it.
     */
    private       String                 bookIdAdded;
    private       TextView         textViewPackageBookParentBookName;
    /**
     * One JSON row per difficulty level from the level request. onBottomSheetNext takes the count
     * from the row whose diffLevel equals the chosen difficulty.
     */
    ArrayList<JSONObject> testQuestions;
    private       ChapterElementsModel downloadingChapterElementsModel;
    /**
     * Body of the Ebooks tab; TxtEbooks shows it and hides lltMyContentBody.
     */
    LinearLayout         lltEbookBody;
    /**
     * Body of the My Content tab; TxtMyContent shows it and hides lltEbookBody.
     */
    LinearLayout         lltMyContentBody;
    RecyclerView       myContentRecyclerView;
    WSTextView TxtEbooks;
    WSTextView TxtMyContent;
    /**
     * JSON change notices stored under the dataUpdated_Library_ prefix. Opening a book takes its
     * notices out of this list and passes them to the chapter list as updatedChapter, and the
     * reader is flagged updated when a notice names the section.
     */
    List<String>         notificationStrings;
    /**
     * Test types from the last type request; the level step reuses it as the items of the type
     * section.
     */
    List<String>         typeList;
    private       MyContentAdapter     mMycontentAdapter;
    private       EbookContentAdapter  mEbbokAdapter;
    private       boolean              isFromUpdateUserAdded;
    /**
     * Resource ids with a download in progress. It stays null until the first download starts in
     * setDownloadStatus.
     */
    private       Set<String>          downloadingVideoMap;
    /**
     * Resource id to downloaded file name, filled as downloads finish. The video branch of
     * onItemClicked plays from it offline for WATCH NOW.
     */
    private       HashMap<String, String> downloadedVideoMap;
    private       boolean isFreeBook             = false;
    /**
     * Set from the price lookup's status; passed to navigateToChapterListActivity as its free-book
     * flag.
     */
    private       boolean isPublishedBook        = false;
    /**
     * Set only by getLayoutResource when the intent has a Type extra. It selects the new layout,
     * the SHOW_NEW_HEADER and FROM_SCREEN extras and the slide animations.
     */
    private       boolean isnewUI                = false;
    /**
     * Institute name, id and batch id read from the launch intent in institute mode. The id
     * decides which institute's batches fill the spinner.
     */
    private       String  InstitutionName;
    private       String  InstitutionID;
    private       String  InstitutionBatchID;
    private       String  chapterName;
    private       String  mChapterid;
    private       String  mBookID;
    /**
     * Price and list price strings from getBookDetailsForPrice, 0.0 when the lookup gives nothing.
     */
    private       String  insBookPrice           = "0.0";
    private       String  mBookDisplayPrice      = "0.0";
    private       String  bookStatus             = "";
    private       Context mContext;
    /**
     * Set when the type step had a single choice picked automatically; with testGenDiffLevelSkip
     * it lets onBottomSheetBack jump back over page 2.
     */
    private       boolean testGenTypeSkip        = false;
    private       boolean testGenDiffLevelSkip   = false;
    private       BottomSheetBehavior  bottomSheetBehavior;
    private       RelativeLayout       libraryLoginBottomSheet;
    private       RelativeLayout       ballonHeaderRootView;
    private       ImageView      imageViewClosePopup;
    private       ImageView      imageViewUserPointsAvatar;
    /**
     * Filled by detectBooksData on RemoveBook's worker thread, and deleteBooksData reads
     * detectedFileList right after on the same thread.
     */
    private       List<WonderBook>     wonderBookList;
    private       List<File>           detectedFileList;
    private       ImageView            packageBookCoverImage;
    /**
     * Read from SOURCE_PAGE only when an Added_Book_Id extra is present; otherwise it stays empty.
     */
    private       String               sourcePage                 = "";
    /**
     * Page counter for loading more books. It starts at 1.
     *
     * Page numbers start at 1. Page 1 is the one that resets the book list.
     *
     * Page numbers start at 1 and only go up, one step each time the scroll reaches the bottom in
     * institute mode.
     *
     * Paging state for book loading. Every institute spinner selection resets it to page 1 with
     * more pages allowed.
     */
    private       int                  loadPageNo                 = 1;
    /**
     * Cleared when a later institute page comes back without an OK status. Scroll paging then
     * stops until a spinner selection sets it again.
     */
    private       boolean              isLoadMoreBook             = true;
    /**
     * Set when the spinner holds only the hint and one batch. That batch is then selected, the
     * spinner is disabled and drawn without an arrow.
     */
    private       boolean              isNoClassPresent           = false;
    /**
     * Overlay shown while the book-operation sheet is expanded.
     */
    private       FrameLayout          disableView;
    /**
     * Glide signature for the avatar. A time-based key is made when none exists and cleared after
     * each load, so the next call makes a new key and does not reuse the cached image.
     */
    private       ObjectKey userImageGlideKey;
    private       RelativeLayout       mTestGenBottomSheet;
    private       boolean              mhasTestStartDate;
    /**
     * Unique elements of the last chapter response, built by setJsonData; getChapterElementModel
     * indexes into it.
     */
    private       List<ChapterElementsModel> chapterElementsModelList;
    /**
     * Seen resource ids as one comma-joined string. Membership is tested by searching for the id
     * wrapped in commas, for example ,42, for id 42.
     */
    private       String               usedResStr;
    private       View                 viewLine;
    private       View                 selectedImage;

    /**
     * Looks up this device's public address on a worker thread, then on the main thread stores it
     * and starts the institute fetch. getInstituteFroUser therefore runs only after the lookup
     * ends, whether it succeeded or not.
     */
    public class GetPublicIP extends AsyncTask<String, String, String> {

        /**
         * Runs off the main thread; the network read may block for as long as the service takes.
         */
        @Override
        protected String doInBackground(String... params) {
            String ipAddress = "";
            Scanner s = null;
            try {
                // The "\\A" delimiter makes the whole response body a single token, so next()
                // returns the full reply.
                // On IOException the address stays "".
                s = new Scanner(new URL(getString(R.string.public_ip_service)).openStream(), "UTF-8").useDelimiter("\\A");
                ipAddress = s.next();
                System.out.println("My current IP address is " + ipAddress);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the Scanner also closes the URL stream it reads from.
                if (s != null) {
                    s.close();
                }
            }
            return ipAddress;
        }

        /**
         * Runs on the main thread with the address from doInBackground.
         */
        @Override
        protected void onPostExecute(String ipAddress) {
            super.onPostExecute(ipAddress);
            try {
                publicIpAddress = ipAddress;
                // Institute loading depends on this call; an exception here is only printed and no
                // institutes load.
                getInstituteFroUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Runs once the institute list has loaded, and only in institute mode. It takes the batch to
     * show from the intent's institution and batch ids, locks the spinner when there is just one
     * batch, and loads that batch's books.
     */
    private void DisplayInstitute() {
        try {
            if (getIntent().hasExtra("NavigateMyInstitute")) {
                layoutCheckQueue.setVisibility(View.VISIBLE);
                textViewAllBook.setVisibility(View.VISIBLE);
                // Matches by institute id or by batch id. Only a match at position 1, the first
                // entry after the hint, sets the batch and institute ids; a match elsewhere leaves
                // them as they were.
                for (int i = 0; i < instituteSpinnerList.size(); i++) {
                    if (instituteSpinnerList.get(i).getId().equalsIgnoreCase(InstitutionID) || InstitutionBatchID.equalsIgnoreCase(instituteSpinnerList.get(i).getBatchId())) {
                        if (i == 1) {
                            instituteBatchId = instituteSpinnerList.get(i).getBatchId();
                            instituteId = instituteSpinnerList.get(i).getId();
                        }
                    }
                }
                // Two entries means the hint plus one batch: that batch is selected and the
                // spinner disabled. Example: Select Class and Batch A give size 2, so position 1
                // is selected and cannot be changed.
                if (instituteSpinnerList.size() == 2) {
                    isNoClassPresent = true;
                    instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library_primery_no_arrow);
                    instituteSpinner.setSelection(1);
                    instituteAdapter.notifyDataSetChanged();
                    instituteSpinner.setEnabled(false);
                } else {
                    isNoClassPresent = false;
                }

                // Loads page loadPageNo; with no match at position 1, instituteBatchId is still
                // its earlier value, empty on a first load.
                getInstituteBooks(instituteBatchId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Chooses what to load from the intent extras. NavigateMyLibrary, or neither extra, loads the
     * personal library. NavigateMyInstitute reads the institute extras, sets the title and starts
     * the public address lookup that leads to the institute books.
     */
    private void DisplayLibrary() {
        try {
            if (getIntent().hasExtra("NavigateMyLibrary")) {
                layoutSelfInstitute.setVisibility(View.VISIBLE);
                pageTitle.setText("My Books");
                // The result is passed as isRefresh to fetchLibraryBooks, so offline the
                // repository is asked not to refresh from the server.
                if (new InternetConnectionChecker().isNetworkConnected(getBaseContext())) {
                    getBookContentNew(true);
                } else {
                    getBookContentNew(false);
                }
            } else if (getIntent().hasExtra("NavigateMyInstitute")) {
                layoutSelfInstitute.setVisibility(View.VISIBLE);
                InstitutionName = getIntent().getStringExtra("InstitutionName");
                InstitutionID = getIntent().getStringExtra("InstitutionId");
                InstitutionBatchID = getIntent().getStringExtra("InstitutionBatchId");
                pageTitle.setText(InstitutionName);
                // Institute books load only at the end of the GetPublicIP, getInstituteFroUser and
                // DisplayInstitute chain.
                new GetPublicIP().execute();

            } else {
                if (new InternetConnectionChecker().isNetworkConnected(getBaseContext()))
                    getBookContentNew(true);
                else getBookContentNew(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Drops the last two characters of a date string. Null passes through unchanged, and a string
     * too short to cut is logged and returned as it came. Example: yyyy-MM-dd HH~mm~ss.0 loses its
     * trailing .0.
     */
    private String FormateDate(String strDate)
    {
        if(strDate==null)return strDate;
        try {
            strDate = "" + strDate.substring(0, strDate.length() - 2);
        }catch(Exception e) {
            Log.e(TAG, "FormateDate", e);
        }
        return strDate;

    }
    /**
     * Rebuilds booksSpinner from the current titles of mLibraryBookList.
     */
    private void IntilizSpinners(){
        try {

            // The posted callback runs after this method returns. By then the adapter set below is
            // already attached when setupBooksSpinnerListener runs.
            booksSpinner.post(() -> setupBooksSpinnerListener());
            // Position 0 is the hint Books, so title k of the list sits at spinner position k+1.
            BookAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                    getBooknames());
            booksSpinner.setAdapter(BookAdapter);
        } catch (Exception e) {
            Log.e(TAG, "getBookContent", e);
        }

    }
    /**
     * Appends a MORE section of fixed link entries when the show_all_tab_add_resource flag is on:
     * only Related Videos when the only-video flag is also on, otherwise four entries. The first
     * strings of these entries are the names onItemClicked maps to cases 6 to 9.
     */
    private void addMoreOptions(List<PurchaseHistorySectionModel> sectionModelList) {
        boolean hasVideoResource = getResources().getBoolean(R.bool.show_all_tab_add_resource);
        if (hasVideoResource) {
            PurchaseHistorySectionModel mResourceSectionModel = new PurchaseHistorySectionModel();
            mResourceSectionModel.setPurchasedDate("MORE");
            List<ChapterElementsModel> chapterElementsList = new ArrayList<>();
            chapterElementsList.add(new ChapterElementsModel("Show Related Videos", "Related Videos"));
            if (!getResources().getBoolean(R.bool.show_all_tab_add_resource_only_video)) {
                chapterElementsList.add(new ChapterElementsModel("Show Solutions", "Solutions"));
                chapterElementsList.add(new ChapterElementsModel("Show Work Sheet", "Work Sheets"));
                chapterElementsList.add(new ChapterElementsModel("Show previous year paper", "Previous year question papers"));
            }
            mResourceSectionModel.setChapterElementsModels(chapterElementsList);
            sectionModelList.add(mResourceSectionModel);
        }

    }
    /**
     * Counts the response's results by resType and returns a label for each type found, in the
     * fixed order Notes, Practice, QA, FlashCards, WebLink, Revision, VideoLink. It returns null
     * when there is no results array and also sets qaAvailable. Example: two Notes and one
     * Multiple Choice Questions give [Notes, Practice].
     */
    private List<String> checkDataAvailability(JSONObject object) {
        List<String> resTypeList = new ArrayList<>();
        JSONArray resultsArray = BookInfoParser.getJsonArray(object, "results");
        if (resultsArray != null) {
            int notesCount = 0, practiceCount = 0, qaCount = 0, keyValCount = 0, flashCardCount = 0, webLinkCount = 0, videoLinkCount = 0;

            for (int i = 0; i < resultsArray.length(); i++) {
                try {
                    // An element that cannot be read is logged and skipped; counting goes on with
                    // the next one.
                    JSONObject resObj = resultsArray.getJSONObject(i);
                    String resType = resObj.optString("resType");
                    if (resObj.has("testStartDate") && !resObj.optString("testStartDate").isEmpty()) {
                        resObj.optString("testStartDate").equalsIgnoreCase("null");
                    }
                    // Types not listed here, DeletedKeyValues for example, add nothing to any
                    // count.
                    switch (resType) {
                        case "Notes":
                            notesCount++;
                            break;
                        case "QA":
                            qaCount++;
                            break;
                        case "Flash cards":
                            flashCardCount++;
                            break;
                        case "KeyValues":// Key-values
                            keyValCount++;
                            break;
                        case "Multiple Choice Questions":
                            practiceCount++;
                            break;
                        case "Reference Web Links":
                            webLinkCount++;
                            break;
                        case "Reference Videos":
                            videoLinkCount++;
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                }
            }
            if (notesCount > 0) {
                resTypeList.add("Notes");
            }
            if (practiceCount > 0) {
                resTypeList.add("Practice");
            }
            if (qaCount > 0) {
                resTypeList.add("QA");
                qaAvailable = true;
            } else {
                qaAvailable = false;
            }
            if (flashCardCount > 0) {
                resTypeList.add("FlashCards");
            }
            if (webLinkCount > 0) {
                resTypeList.add("WebLink");
            }
            if (keyValCount > 0) {
                resTypeList.add("Revision");
            }
            if (videoLinkCount > 0) {
                resTypeList.add("VideoLink");
            }

            return resTypeList;
        } else {
            return null;
        }
    }
    /**
     * With checkPackage set, shows the package sheet for the book's members, putting the parent
     * book first when its ISBN JSON has showInLibrary Yes. Without it, the price lookup runs and
     * the chapter list opens from there.
     */
    private void checkPackageBookAndBookPrice(final String bookId, final WonderBook book, boolean checkPackage, List<WonderBook> packageList){
        try {
            if (checkPackage) { // check package book or not
                String urlFoImage = "";
                try {
                    // Cover address built from the configured cover URL plus the book's image file
                    // name and id.
                    urlFoImage = ApiConfig.bookCoverUrl+"&fileName="+book.getDisplayImage()+"&id="+book.getID();
                    // The ISBN field holds a JSON object of book settings here. If it does not
                    // parse, the catch shows the package list without the parent.
                    JSONObject jsonObjectIsbn = new JSONObject(book.getISBN());
                    String showBookInLibrary = jsonObjectIsbn.optString("showInLibrary");
                    List<WonderBook> updatedPackageList = new ArrayList<>();
                    if (showBookInLibrary.contains("Yes")){
                        // Builds the parent followed by the package books: position 0 takes the
                        // parent and position i takes package book i-1. Example: two package books
                        // give a list of three.
                        for (int i=0;i<=packageList.size();i++){
                            if (i==0){
                                updatedPackageList.add(i, book);
                            } else {
                                updatedPackageList.add(i, packageList.get(i-1));
                            }
                        }
                        showBottomSheetDialog(updatedPackageList, book.getTitle(), urlFoImage);
                    } else {
                        showBottomSheetDialog(packageList, book.getTitle(), urlFoImage);
                    }
                } catch (Exception e){
                    showBottomSheetDialog(packageList, book.getTitle(), urlFoImage);
                    e.printStackTrace();
                }
            } else { // not a package book
                getBookDetailsForPrice(book.getID(), book);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Reads the saved last-read JSON into the static lastReadBook and reports true when that
     * record exists and is not yet marked updated. No saved value, a null decode or unreadable
     * JSON all give false.
     */
    private boolean checkPendingLastReadUpdate() {
        if (sharedPrefs.getUserLastReadBook() != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            try {
                LastReadModel savedLastRead = gson.fromJson(sharedPrefs.getUserLastReadBook(), LastReadModel.class);
                lastReadBook = savedLastRead;
                if (savedLastRead != null) {
                    return !savedLastRead.isUpdated();
                }
            } catch (NumberFormatException | IllegalStateException | JsonSyntaxException e) {
                // an unreadable saved entry counts as nothing pending
            }
        }
        return false;
    }
    /**
     * Takes down the test generator. It collapses the sheet, removes the step fragments from the
     * FragmentManager and the pager adapter, and drops the references so the next startTestGen
     * makes new ones. It does nothing unless the sheet is not hidden and the question-count
     * fragment exists.
     */
    private void closeSingleChapTestGen() {
        // 5 is BottomSheetBehavior.STATE_HIDDEN.
        if (testGenBooksBottomSheetBehavior != null && testGenBooksBottomSheetBehavior.getState() != 5 && mTestGenNumqsFrag != null) {
            mTestGenNumqsFrag.clearErrorMsg();
            testGenBooksBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(mTestGenBooksFrag);
            transaction.remove(mTestGenChapterFrag);
            transaction.remove(mTestGenMCQTypeFrag);
            transaction.commit();
            // executePendingTransactions applies the removals now, before the adapter drops its
            // entries and is told to refresh.
            fragmentManager.executePendingTransactions();
            adapter.removeFragment(mTestGenBooksFrag, "");
            adapter.removeFragment(mTestGenChapterFrag, "");
            adapter.removeFragment(mTestGenMCQTypeFrag, "");
            adapter.removeFragment(mTestGenNumqsFrag, "");
            mTestGenBooksFrag = null;
            mTestGenChapterFrag = null;
            mTestGenMCQTypeFrag = null;
            mTestGenNumqsFrag = null;
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Collects the downloaded folders of the book being removed, which RemoveBook passes as a
     * one-item list. Matches are found under the .Books2Mojo tree, each with a twin under
     * .BooksMojo. Folders with content go into detectedFileList and their total size in bytes is
     * written into the book's list price inside wonderBookList.
     */
    private void detectBooksData(List<WonderBook> libraryBooks) {
        try{
            wonderBookList = new ArrayList<>();
            detectedFileList = new ArrayList<>();
            File dir = new File(getExternalFilesDir(null) + "/.Books2Mojo/");
            boolean isContains = false;
            // listFiles returns null when the path is not a readable folder, so an absent folder
            // and an empty one both end the method early.
            if ((dir.exists() && dir.listFiles() != null && dir.listFiles().length != 0)) {
                isContains = true;
            }
            if (!isContains){
                return;
            }
            File bookParentFolders[] = dir.listFiles();
            for (File folders: bookParentFolders) {
                // Layout read: .Books2Mojo, then a parent folder per entry, then its first child,
                // then that child's first entry, whose name is compared with the book id. Only the
                // first child and first entry of each parent are looked at.
                File bookFolder[] = folders.listFiles()[0].listFiles();
                File bookResFolders = null;
                if (bookFolder != null && bookFolder.length != 0) {
                    bookResFolders = folders.listFiles()[0].listFiles()[0];
                    // contains rather than equals: the folder name only needs to occur inside the
                    // book id.
                    if (libraryBooks.get(0).getID().contains(bookResFolders.getName())){
                        WonderBook book = libraryBooks.get(0);
                        double kb = dirSize(bookResFolders);
                        // The twin folder has the same path with .Books2Mojo changed to
                        // .BooksMojo; it counts only when it exists and has content.
                        File mojoFolder = new File(bookResFolders.getPath().replace("/.Books2Mojo/", "/.BooksMojo/"));
                        double kb1 = 0;
                        if (mojoFolder.exists()){
                            kb1 = dirSize(mojoFolder);
                            if (kb1 > 0){
                                detectedFileList.add(mojoFolder);
                            }
                        }
                        // dirSize gives bytes, so this skips folders whose files total nothing.
                        if (kb >= 1) {
                            detectedFileList.add(bookResFolders);
                            // check for duplicate
                            if (!wonderBookList.contains(book)){
                                book.setListPrice(String.valueOf(kb+kb1));
                                wonderBookList.add(book);
                            } else {
                                WonderBook duplicateBook = wonderBookList.get(wonderBookList.indexOf(book));
                                duplicateBook.setListPrice(String.valueOf(Double.valueOf(duplicateBook.getListPrice())+(kb+kb1)));
                                wonderBookList.set(wonderBookList.indexOf(book), duplicateBook);

                            }

                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Deletes every detected folder and its .BooksMojo twin, any video file whose name starts with
     * the selected book's id, and the book's rows in the local database. Runs on RemoveBook's
     * worker thread right after detectBooksData.
     */
    private void deleteBooksData() {
        try{
            UserDatabase userDatabase = new UserDatabase(this, "WonderLibraryUserDB");

            File videoDir = new File(getExternalFilesDir(null) + "/.Videos/");
            if (videoDir.exists()){
                // listFiles is called only for its filter, which deletes matching files as it
                // visits them; the returned array is not kept.
                videoDir.listFiles((dir, name) -> acceptBookFile(dir, name));
            }
            userDatabase.open();
            for (File file: detectedFileList){
                deleteChildRecursive(file);
                // check mojo folder exist/not if exist then delete mojo folder
                File mojoFolder = new File(file.getAbsolutePath().replace("/.Books2Mojo/", "/.BooksMojo/"));
                if (mojoFolder.exists()){
                    deleteChildRecursive(mojoFolder);
                }
            }

            // These deletions run even when no folders were found, so the database rows go in
            // every case that reaches this line.
            userDatabase.deleteBooksByIds(Arrays.asList(selectedBook.getID()));
            userDatabase.deleteBookById(selectedBook.getID());
            userDatabase.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Deletes a folder tree from the bottom up. Each child is first deleted directly, which works
     * only for files and empty folders, and then recursed into, so its contents go before the last
     * delete of the folder itself.
     */
    private void deleteChildRecursive(File file) {
        try{
            if (file.isDirectory()){
                for (File child : file.listFiles()) {
                    child.delete();
                    deleteChildRecursive(child);
                }
            }
            // File.delete fails on a folder that still has contents, so this call has to come
            // after the children are gone.
            file.delete();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sums file lengths in bytes over the whole tree; a folder that does not exist gives 0.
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
     * Rebuilds the personal grid from SLOT_ZERO. It drops books with a test start date and
     * repeated ids, attaches package members from each book's ISBN JSON, removes those members
     * from the top level, binds both adapters and then starts the last-read load and the books
     * spinner. An empty slot shows the empty state and records that the user has no books.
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

            if (mLibraryBookList != null && mLibraryBookList.size() > 0) {
                Emptylayout.setVisibility(View.GONE);
                EbookRecyclerView.setVisibility(View.VISIBLE);
                layoutMoreBooks.setVisibility(View.VISIBLE);
                List<WonderBook> filteredBooks = new ArrayList<>();
                Set<String> bookIds = new HashSet<>();

                for (WonderBook book : mLibraryBookList) {
                    // Books that carry a test start date are left out of the grid.
                    if (book.getTestStartDate() != null && !book.getTestStartDate().isEmpty())
                        continue;

                    // Keeps the first book for each id. Example: ids 5, 7, 5 leave 5 and 7.
                    if (!bookIds.contains(book.getID())) {
                        bookIds.add(book.getID());
                        filteredBooks.add(book);
                    }
                }
                mLibraryBookList = filteredBooks;


                // Three columns on tablets, two otherwise, as given by the isTablet resource.
                if (getResources().getBoolean(R.bool.isTablet))
                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                else
                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                recentReadRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recentReadRecyclerView.setHasFixedSize(true);
                UserDatabase userDatabase = new UserDatabase(this, "WonderLibraryUserDB");
                userDatabase.open();
                // Change notices stored under the dataUpdated_Library_ prefix; both adapters
                // receive the same list.
                notificationStrings = userDatabase.getValuesWithPrefix("dataUpdated_Library_", "", "");
                userDatabase.close();

                mEbbokAdapter = new EbookContentAdapter(this, this, notificationStrings);
                libraryRecentReadAdapter = new LibraryRecentReadAdapter(this, this,notificationStrings);

                // checking if institute is active or not to get packages id
                if (!isInstituteActive) {
                    // Rebuilt on every pass, so ids from an earlier library do not hide current
                    // books.
                    packageBookOnlyIdsList.clear();
                    for (int i = 0; i < mLibraryBookList.size(); i++) {
                        try {
                            // Four cases in this order: a single packageBookId, a comma list in
                            // packageBookId, a comma list in packageBookIds, a single
                            // packageBookIds. Example: packageBookId 10,11 attaches books 10 and
                            // 11 as the package and records both ids for removal from the grid.
                            String packageBookId = new JSONObject(mLibraryBookList.get(i).getISBN()).optString("packageBookId");
                            String packageBookIds = new JSONObject(mLibraryBookList.get(i).getISBN()).optString("packageBookIds");
                            String showInLibrary = new JSONObject(mLibraryBookList.get(i).getISBN()).optString("showInLibrary");

                            vApp.setSlot(userBookCollection, WonderPublishApplication.SLOT_ZERO);
                            // getting package book from slot
                            UserBookCollection packageBookCollection = vApp.getSlot(WonderPublishApplication.SLOT_ZERO);

                            List<WonderBook> packageBookList = new ArrayList<>();

                            if (packageBookId != null && !packageBookId.isEmpty() && !packageBookId.contains(",")) {
                                if (packageBookCollection != null) {
                                    WonderBook wonderBook = packageBookCollection.getBook(packageBookId);
                                    if (wonderBook != null) {
                                        mLibraryBookList.get(i).setPackageBook(Collections.singletonList(wonderBook));
                                    }
                                }

                                PackageBookIdsModel model = new PackageBookIdsModel();
                                model.setPackageBookId(packageBookId);
                                // The id is recorded even when the slot has no such book, so a
                                // matching book is still dropped from the top level.
                                packageBookOnlyIdsList.add(model);

                            } else if (packageBookId != null && !packageBookId.isEmpty() && packageBookId.contains(",")) {
                                List<String> myList = Arrays.asList(packageBookId.split(","));

                                for (int j = 0; j < myList.size(); j++) {
                                    if (packageBookCollection != null) {
                                        WonderBook wonderBook = packageBookCollection.getBook(myList.get(j).trim());
                                        if (wonderBook != null) {
                                            packageBookList.add(wonderBook);
                                        }
                                    }
                                    PackageBookIdsModel model = new PackageBookIdsModel();
                                    model.setPackageBookId(myList.get(j));
                                    packageBookOnlyIdsList.add(model);
                                }
                                mLibraryBookList.get(i).setPackageBook(packageBookList);
                            } else if (packageBookIds != null && !packageBookIds.isEmpty() && packageBookIds.contains(",")) {
                                List<String> myList1 = Arrays.asList(packageBookIds.split(","));

                                for (int j = 0; j < myList1.size(); j++) {
                                    if (packageBookCollection != null) {
                                        WonderBook wonderBook = packageBookCollection.getBook(myList1.get(j).trim());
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
                                    WonderBook wonderBook = packageBookCollection.getBook(packageBookIds);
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
                    // Drops each library book whose id equals a recorded package member id,
                    // ignoring case. Ids are already unique, so each recorded id matches at most
                    // one book.
                    for (int i = 0; i < packageBookOnlyIdsList.size(); i++) {
                        for (int j = 0; j < mLibraryBookList.size(); j++){
                            if(packageBookOnlyIdsList.get(i).getPackageBookId().equalsIgnoreCase(mLibraryBookList.get(j).getID())){
                                 mLibraryBookList.remove(j);
                            }
                        }
                    }

                // The flag is false for personal lists and true for institute lists everywhere in
                // this class.
                mEbbokAdapter.setBooks(mLibraryBookList, false);
                EbookRecyclerView.setAdapter(mEbbokAdapter);

                if (sharedPrefs != null)
                    sharedPrefs.setUserHasBooks(true);
                // The last-read load and the books spinner both read mLibraryBookList, so they
                // start only after it is final.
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
            Log.e("LibraryActivity", "getBookContent", e);
        }
    }




    /**
     * Old-layout counterpart: copies SLOT_ZERO into mLibraryBookList and hands a separate copy to
     * LibraryFragment, without the filtering done by displayBookList.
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
     * Fetches the library, stores it in SLOT_ZERO and redraws through displayBookList; on failure
     * it shows an error toast and the empty state.
     */
    private void getBookContent(boolean isRefresh) {
        try {
            this.showHideLoader(true);
            new LibraryRepository().fetchLibraryBooks(isRefresh, new WSBookResultListener() {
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

    /**
     * Same fetch as getBookContent, used by DisplayLibrary and after a removal. Its failure path
     * also hides the scroll container and shows a retry message.
     */
    private void getBookContentNew(boolean isRefresh) {
        try {
            this.showHideLoader(true);
            new LibraryRepository().fetchLibraryBooks(isRefresh, new WSBookResultListener() {
                @Override
                public void onWSBookResultSuccess(List<WonderBook> aBookList, int requestCode) {
                    WonderPublishApplication vApp = WonderPublishApplication.getInstance();

                    UserBookCollection userBookCollection = new UserBookCollection(aBookList);
                    // Stored before displayBookList runs, because displayBookList reads the books
                    // back from this slot.
                    vApp.setSlot(userBookCollection, WonderPublishApplication.SLOT_ZERO);


                    displayBookList();
                    showHideLoader(false);
                }

                @Override
                public void onWSBookResultFailed(String message, int errCode) {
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
     * Spinner titles: the hint Books followed by each title in the current list order, so a later
     * sort changes which book sits at which position.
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
     * Test-generator chapters step. It asks for test chapters of the chosen books, with ids joined
     * by commas, and when any come back it shows page 1 and gives the chapters fragment one group
     * per book, titled from the local database. Needs a network; offline only a toast is shown.
     */
    private void getChapterList(List<WonderBook> bookList, String bookId) {
        // Both application flags are set on entry and not restored in this method.
        WonderPublishApplication.analyticsEnabled = false;
        WonderPublishApplication.offlineMode = true;

        List<String> bookIds = new ArrayList<>();
        for (int i = 0; i < bookList.size(); i++) {
            bookIds.add(bookList.get(i).getID());
        }

        Boolean isNetAvail = new InternetConnectionChecker().isNetworkConnected(LibraryActivity.this);

        if (isNetAvail) {

            TestQuizTypesApi testQuizTypesApi = new TestQuizTypesApi();
            testQuizTypesApi.getTestChapters(objectListToString(bookIds), new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject response, int requestCode) {
                    Map<String, List<TestChapter>> chaptersMap = ServerResponseProcessingEngine.processTestChapterListResponse(response);

                    if (chaptersMap != null && chaptersMap.size() > 0) {
                        List<TestChapterGroup> testChapterGroupList = new ArrayList<>();

                        Set<String> keys = chaptersMap.keySet();
                        UserDatabase userDatabase = new UserDatabase(LibraryActivity.this, "WonderLibraryUserDB");
                        userDatabase.open();
                        for (String bookId : keys) {
                            TestChapterGroup testChapterGroup = new TestChapterGroup();
                            testChapterGroup.setBookId(bookId);
                            WonderBook wonderBook = userDatabase.getBook(bookId);
                            testChapterGroup.setBookTitle(wonderBook.getTitle());
                            testChapterGroup.setChapters(chaptersMap.get(bookId));
                            testChapterGroupList.add(testChapterGroup);
                        }
                        userDatabase.close();
                        // Page 1 is the chapters step.
                        testGenViewPager.setCurrentItem(1, true);

                        if (mTestGenChapterFrag != null)
                            mTestGenChapterFrag.onTestGenertorResponse(testChapterGroupList);
                    } else {
                        // An empty or missing map keeps the pager on the books step.
                        Toast.makeText(LibraryActivity.this, "No test found in selected book(s).", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onWSResultFailed(String message, int errCode) {
                    // 401 means the session has expired: a dialog offers sign-out. The error toast
                    // and a step back in the pager follow in every failure.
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
     * Loads chapters of a book for the My Content tab and fills the chapter spinner through
     * prepareChapterList. A response with allChapters uses that array; otherwise chapters is used,
     * and an empty or missing one ends the activity with result code 2.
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

                                // getJSONArray throws when a key is missing; the JSONException
                                // catch below then only hides the loader and logs.
                                if (response.getJSONArray("purchasedChapters") != null && response.getJSONArray("purchasedChapters").length() > 0) {
                                    JSONArray purchasedChaptersArray = response.getJSONArray("purchasedChapters");

                                    for (int i = 0; i < purchasedChaptersArray.length(); i++) {
                                        purchasedChapterIDs.add(purchasedChaptersArray.getJSONObject(i).getString("chapterId"));
                                    }
                                }

                                JSONArray allchaptersArray = response.getJSONArray("allChapters");

                                // Only the full chapter array goes to the spinner; every chapter
                                // is listed as active.
                                prepareChapterList(allchaptersArray, bookId);

                            } else {
                                Toast.makeText(LibraryActivity.this, "Problem while getting chapter list", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (response.getJSONArray("chapters") != null && response.getJSONArray("chapters").length() >= 1) {
                                JSONArray chaptersArray = response.getJSONArray("chapters");
                                prepareChapterList(chaptersArray, bookId);
                            } else {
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
                    // A 401 failure gets no toast here.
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
     * Fetches server time and marks it available. With isFromTest it replays the test launch that
     * checkType saved; a failure only clears the flag, and the saved launch is not retried here.
     */
    private void getCurrentTime(boolean isFromTest) {

        ServerTimeHelper.getInstance().fetchServerTime(new ServerTimeHelper.TimeCallback() {
            @Override
            public void onSuccess(LocalDateTime localDateTime, int statusCode) {
                isServerTimeAvailable = true;
                // mChapterid was stored from an int in checkType, so parseInt turns it back into
                // one.
                if(isFromTest)
                    checkType(selectedActivityType,"",mBookID,Integer.parseInt(mChapterid),selectedQuizId
                            , false,mhasTestStartDate,false, false);

            }

            @Override
            public void onFailed(String message, int errorCode) {
                isServerTimeAvailable = false;
            }
        });
    }

    /**
     * Loads page loadPageNo of a batch's books; every caller passes a batch id. A page-1 response
     * replaces instituteBookList and later pages append to it. When the response carries the
     * batch's recent reads, they replace the strip.
     */
    private void getInstituteBooks(String InstitutionID) {
        try {
            // Calling this puts the screen into institute mode, which changes what sorting,
            // searching and paging act on.
            isInstituteActive = true;
            // The institute view has no Last Read option, so positions 1 and 2 mean A-Z and Z-A in
            // the sort listener.
            sortAdapter = new ArrayAdapter<>(LibraryActivity.this, android.R.layout.simple_spinner_dropdown_item, Arrays.asList("Sort by", "A - Z(Title)", "Z - A(Title)"));
            sortSpinner.setAdapter(sortAdapter);
            loadingPB.setVisibility(View.VISIBLE);
            showHideLoader(true);
            /* Creating an object of wsrepository. */
            LibraryRepository libRepo = new LibraryRepository();
            /* Fetching the institute books from the server. */
            libRepo.fetchInstituteBooks(InstitutionID, String.valueOf(loadPageNo), new WSResultListener() {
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
                        // Any status text containing OK counts as success.
                        if (result.optString("status").contains("OK")) {
                            String subdata = result.optString("books");
                            JSONArray subarray = new JSONArray(subdata);
                            // optString returns the text null for a JSON null value, hence that
                            // comparison.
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
                                    // Sets up the recent-reads strip here when the personal flow
                                    // has not created its adapter yet.
                                    if (libraryRecentReadAdapter == null || recentReadRecyclerView == null) {
                                        recentReadRecyclerView.setLayoutManager(new LinearLayoutManager(LibraryActivity.this, LinearLayoutManager.HORIZONTAL, false));
                                        recentReadRecyclerView.setHasFixedSize(true);
                                        UserDatabase db = new UserDatabase(LibraryActivity.this, "WonderLibraryUserDB");
                                        db.open();
                                        notificationStrings = db.getValuesWithPrefix("dataUpdated_Library_", "", "");
                                        db.close();

                                        libraryRecentReadAdapter = new LibraryRecentReadAdapter(LibraryActivity.this, LibraryActivity.this, notificationStrings);

                                    }
                                    // true marks the list as institute books for the adapter.
                                    libraryRecentReadAdapter.setBooks(instituteLastReadBookList, true);
                                    recentReadRecyclerView.setAdapter(libraryRecentReadAdapter);
                                    libraryRecentReadAdapter.notifyDataSetChanged();
                                    layoutRecentReads.setVisibility(View.VISIBLE);
                                } else {
                                    layoutRecentReads.setVisibility(View.GONE);
                                }

                            }
                            // A page-1 response starts a new list; a later page whose books array
                            // is [] only shows the no-more-books toast.
                            if (loadPageNo == 1) {
                                instituteBookList.clear();
                            } else if (result.optString("books") != null && result.optString("books").equalsIgnoreCase("[]")) {
                                Toast.makeText(LibraryActivity.this, "No more books to load.", Toast.LENGTH_SHORT).show();
                            }
                            // Each book keeps its batch and institute ids, which returning and
                            // waiting-list calls send back later.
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
                            // Builds the grid adapter here only when the personal flow has not
                            // made one yet.
                            if (mEbbokAdapter == null || EbookRecyclerView == null) {
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(LibraryActivity.this, 3));
                                } else {
                                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(LibraryActivity.this, 2));
                                }

                                UserDatabase db = new UserDatabase(LibraryActivity.this, "WonderLibraryUserDB");
                                db.open();
                                notificationStrings = db.getValuesWithPrefix("dataUpdated_Library_", "", "");
                                db.close();

                                mEbbokAdapter = new EbookContentAdapter(LibraryActivity.this, LibraryActivity.this, notificationStrings);
                            }
                            // The whole gathered list is rebound after every page, so earlier
                            // pages stay on screen.
                            mEbbokAdapter.setBooks(instituteBookList, true);
                            EbookRecyclerView.setAdapter(mEbbokAdapter);
                            mEbbokAdapter.notifyDataSetChanged();
                            Emptylayout.setVisibility(View.GONE);
                            EbookRecyclerView.setVisibility(View.VISIBLE);
                            layoutMoreBooks.setVisibility(View.VISIBLE);
                            layoutCheckQueue.setVisibility(View.VISIBLE);
                            textViewAllBook.setVisibility(View.VISIBLE);
                        } else {
                            // A non-OK status on page 1 means the batch has no books. On a later
                            // page it ends paging by clearing isLoadMoreBook.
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
     * Fetches the user's institutes, sending the public address, builds the spinner entries for
     * the institute named in the intent, and then calls DisplayInstitute. A failure or a Nothing
     * present reply hides the spinner and the queue button.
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
                        // An empty reply object, or the text Nothing present, means the user has
                        // no institutes.
                        if (result.length() != 0 && !result.optString("institutes").equalsIgnoreCase("Nothing present")) {
                            instituteSpinner.setVisibility(View.VISIBLE);
                            viewLine.setVisibility(View.GONE);
                            if (isInstituteActive) {
                                layoutCheckQueue.setVisibility(View.VISIBLE);
                                textViewAllBook.setVisibility(View.VISIBLE);
                            } else {
                                layoutCheckQueue.setVisibility(View.GONE);
                                textViewAllBook.setVisibility(View.GONE);
                            }
                            JSONArray jsonArrayInstitute = ServerResponseProcessingEngine.getJsonArray(result, "institutes");
                            if (jsonArrayInstitute != null && jsonArrayInstitute.length() > 0) {
                                // Runs one step past the array length: step 0 adds the Select
                                // Class hint and step i reads institute i-1. Only objects whose id
                                // equals the InstitutionID from the intent get their fields
                                // copied.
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
                                        if (InstitutionID.equalsIgnoreCase(instituteObject.optString("id"))) {
                                            instituteList.setBatchId(instituteObject.optString("batchId"));
                                            instituteList.setId(instituteObject.optString("id"));
                                            instituteList.setName(instituteObject.optString("name"));
                                            instituteList.setBatchName(instituteObject.optString("batchName"));
                                            instituteList.setFullLibraryView(instituteObject.optString("fullLibraryView"));
                                        }
                                    }
                                    if (instituteList.getId() != null) {
                                        instituteSpinnerList.add(instituteList);
                                    }
                                }
                                // More than two entries means several batches of this institute. A
                                // second list keeps the hint plus batches that allow a full
                                // library view or are not named Default. Example: hint, Default
                                // without full view, Class 9 gives the hint and Class 9.
                                if (instituteSpinnerList.size() > 2) {
                                    instituteSpinnerListMany.clear();
                                    // Same one-past-the-end pattern: step 0 is a new hint and step
                                    // i looks at entry i-1 of the first list, whose own position 0
                                    // is the first hint.
                                    for (int i = 0; i <= instituteSpinnerList.size(); i++) {
                                        InstituteModel instituteList = new InstituteModel();
                                        if (i == 0) {
                                            instituteList.setBatchId("0");
                                            instituteList.setId("0");
                                            instituteList.setName("Select Class");
                                            instituteList.setBatchName("");
                                            instituteList.setFullLibraryView("");
                                        } else {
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
                                    // Both branches end in DisplayInstitute, which picks and loads
                                    // the batch.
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

    /**
     * Finds the position of the section with this id in mBookSectionList, the list
     * prepareSectionsFragment fills.
     */
    private int getNotesIndex(
            String bid) {
        for (int i = 0; i < mBookSectionList.size(); i++) {
            // Matches the section's resource id ignoring case.
            if (bid.equalsIgnoreCase(mBookSectionList.get(i).getID())) {
                return i;
            }
        }
        // Returns 0 when no section matches. A caller cannot tell "not found" from the first
        // position.
        return 0;
    }

    /**
     * Applies a broadcast from the download service. Result 1 records the finished file, 2
     * refreshes the list, and 3 clears the downloading mark of the named resource. Whenever the
     * broadcast carries a file path, the resource named in that path is also taken out of the
     * downloading set.
     */
    private void handleVideoDownload(Intent intent) {
        String videoFileName;
        int result = intent.getIntExtra("result", 0);
        String videoDownloadFilePath = intent.getStringExtra("filepath");
        switch (result) {
            case 1:
                File file = new File(videoDownloadFilePath);
                videoFileName = file.getName();
                // The file name is built in onDownloadConfirmed as bookId_topicId_resId, so part 2
                // without .mp4 is the resource id. Example: 12_34_56.mp4 gives 56.
                String[] videoId = videoFileName.split("_");
                String resId = videoId[2].replace(".mp4", "");
                downloadedVideoMap.put(resId, videoFileName);
                mMycontentAdapter.setupDownloadList(downloadingVideoMap, downloadedVideoMap);
                break;
            case 2:
                mMycontentAdapter.notifyDataSetChanged();
                break;
            case 3:
                if (!intent.getStringExtra("resourceId").isEmpty()) {
                    setDownloadStatus(intent.getStringExtra("resourceId"), false);
                } else {
                    mMycontentAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Applies to every result code that carries a path, so a finished download is unmarked as
        // well as recorded.
        if (videoDownloadFilePath != null && !videoDownloadFilePath.isEmpty()) {
            File file = new File(videoDownloadFilePath);
            String[] video_Id = file.getName().split("_");
            String resId = video_Id[2].replace(".mp4", "");
            setDownloadStatus(resId, false);
        }
    }

    /**
     * Logs the click, then opens a QA resource in PracticeActivity, or any other resource's link
     * in the in-app web view. Only the web branch checks for a network; without one a snack bar
     * stays until dismissed.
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
            // For QA resources, resLink carries the quiz id passed to the practice screen.
            questionIntent.putExtra("quizId", chapterObject.getResLink());
            questionIntent.putExtra("shopview", false);
            questionIntent.putExtra("quizType", "QA");
            questionIntent.putExtra("resId", chapterObject.getId());
            questionIntent.putExtra("pageContext", "learn");
            questionIntent.putExtra("SHOW_NEW_HEADER", true);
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
            requestQueue.logClick(appMap);
            if (connectionChecker.isNetworkAvailable(LibraryActivity.this)) {
                String weblinkurl = chapterObject.getResLink();
                Log.d("LibraryActivity", "Weblink: " + weblinkurl);
                if (!(weblinkurl.contains("http") || weblinkurl.contains("https"))) {
                    weblinkurl = "http://" + weblinkurl;
                }
                // Stored links may have # where the scheme colon belongs: http# becomes http: and
                // https# becomes https:.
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
                customSnackBar.show("No network available.", "OK", -2, () -> {
                    dismissWebSnackBar();
                });
            }
        }

    }

    /**
     * Old-layout setup. It installs the toolbar with a back arrow and the refresh button, but only
     * when there is no action bar yet, puts LibraryFragment in libraryBody and wires
     * swipe-to-refresh. If the toolbar cannot become the action bar, the method returns before the
     * fragment is added.
     */
    private void init() {
        libraryLoader = findViewById(R.id.libraryLoader);
        libraryToolbar = findViewById(R.id.library_toolbar);
        if (getSupportActionBar() == null) {
            setSupportActionBar(libraryToolbar);
            if (getSupportActionBar() == null) {
                return;
            }
            getSupportActionBar().setTitle("Library");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);

            libRefreshBtn = findViewById(R.id.libraryRefreshBtn);

            libRefreshBtn.setOnClickListener(view -> onRefreshButtonClick(view));
        }
        // A new fragment replaces whatever libraryBody held, and mLibraryFragment points to it
        // from then on.
        mLibraryFragment = new LibraryFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.libraryBody, mLibraryFragment).commit();

        // SetUP the SwiperRefreshLayout
        librarySwipeRefresh = findViewById(R.id.swipeToRefreshLayout);
        librarySwipeRefresh.setOnRefreshListener(() -> onSwipeRefresh());
    }

    /**
     * New-layout setup. It binds views, prepares the two bottom sheets, the tab switch, the sort
     * and institute spinners, the test generator entry, the download receivers and scroll paging,
     * and starts in the personal My Self view. Any exception is logged and the rest of the setup
     * is skipped.
     */
    private void initNewUI() {
        try {
            // Starts a server time sync; checkType and the timed video and audio branches later
            // read the time from ServerTimeHelper.
            ServerTimeHelper.getInstance().syncServerTime();
            sharedPrefs = WonderPrefs.getInstance(LibraryActivity.this);

            layoutContainer = findViewById(R.id.container);
            booksSpinner = findViewById(R.id.booksSpinner);
            typeSpinner = findViewById(R.id.typeSpinner);
            myContentRecyclerView = findViewById(R.id.myContentRecyclerView);
            EbookRecyclerView = findViewById(R.id.EbookRecyclerView);
            lltMyContentBody = findViewById(R.id.lltMyContentBody);
            lltEbookBody = findViewById(R.id.lltEbookBody);
            libraryLoader = findViewById(R.id.libraryLoader);
            Emptylayout = findViewById(R.id.Emptylayout);
            sortSpinner = findViewById(R.id.sortSpinner);
            TxtMyContent = findViewById(R.id.TxtMyContent);
            TxtEbooks = findViewById(R.id.TxtEbooks);
            layoutSelf = findViewById(R.id.layout_self);
            imageViewUserPointsAvatar = findViewById(R.id.imageView_user_image);
            textviewMySelf = findViewById(R.id.textview_my_self);
            recentReadRecyclerView = findViewById(R.id.recentRead_RecyclerView);
            ballonHeaderRootView = findViewById(R.id.ballon_header_root_view);
            instituteSpinner = findViewById(R.id.institute_spinner);
            instituteSpinner.setVisibility(View.GONE);
            layoutCheckQueue = findViewById(R.id.layout_check_queue);
            layoutRecentReads = findViewById(R.id.layout_recent_reads);
            layoutMoreBooks = findViewById(R.id.layout_more_books);
            viewLine = findViewById(R.id.view_line);
            disableView = findViewById(R.id.disable_view);
            imageViewClosePopup = findViewById(R.id.imageview_close_popup);

            viewLine.setVisibility(View.GONE);
            libemptyLayouttextview=findViewById(R.id.libemptytextview);
            textViewAllBook = findViewById(R.id.textView_all_book);
            loadingPB = findViewById(R.id.idPBLoading);
            layoutSelfInstitute = findViewById(R.id.layout_self_institute_layout);
            progressDialog = new android.app.ProgressDialog(LibraryActivity.this);

            // SOURCE_PAGE is read only together with an added book id.
            if (getIntent() != null && getIntent().getStringExtra("Added_Book_Id") != null) {
                sourcePage = getIntent().getStringExtra("SOURCE_PAGE");
            }
            layoutBottomSheet = findViewById(R.id.bottom_sheet_package_book);
            sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
            // The package sheet reacts to no state changes.
            sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {

                }
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });

            bottomSheetBookOperation = findViewById(R.id.bottom_sheet_book_operation);
            textViewSheetTitle = findViewById(R.id.textView_hading);
            textViewSheetMessage = findViewById(R.id.textView_message);
            buttonSheetpossitive = findViewById(R.id.dialog_button_positive);
            buttonSheetNagative = findViewById(R.id.dialog_button_negative);

            bottomSheetBehaviorBookOpt = BottomSheetBehavior.from(bottomSheetBookOperation);
            bottomSheetBehaviorBookOpt.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            disableView.setVisibility(View.GONE);
                            break;
                        // A drag puts the sheet straight back to expanded, so only the close,
                        // cancel and primary buttons collapse it.
                        case BottomSheetBehavior.STATE_DRAGGING:
                            bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_EXPANDED);
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            disableView.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });

            setUserProfile();

            TxtMyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the My Content body with its tab highlighted and slightly larger text.
                    lltMyContentBody.setVisibility(View.VISIBLE);
                    lltEbookBody.setVisibility(View.GONE);
                    TxtMyContent.setTextColor(getResources().getColor(R.color.white));
                    TxtEbooks.setTextColor(getResources().getColor(R.color.textviewunselect));
                    TxtEbooks.setTextSize(12);
                    TxtMyContent.setTextSize(14);
                }
            });

            TxtEbooks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lltEbookBody.setVisibility(View.VISIBLE);
                    lltMyContentBody.setVisibility(View.GONE);
                    TxtMyContent.setTextColor(getResources().getColor(R.color.textviewunselect));
                    TxtEbooks.setTextColor(getResources().getColor(R.color.white));

                    // Grid or empty state is chosen from mLibraryBookList.
                    if (mLibraryBookList != null && mLibraryBookList.size() > 0) {
                        EbookRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        Emptylayout.setVisibility(View.VISIBLE);
                        EbookRecyclerView.setVisibility(View.GONE);
                    }
                }
            });

            // Posted, like the books spinner listener, so it is attached after setAdapter below.
            sortSpinner.post(() -> setupSortSpinnerListener());

            // Personal view options; Last Read is position 1 here.
            sortAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_dropdown_item, Arrays.asList("Sort by", "Last Read", "A - Z(Title)", "Z - A(Title)"));
            sortSpinner.setAdapter(sortAdapter);

            instituteSpinner.post(() -> setupInstituteSpinner());

            layoutCheckQueue.setVisibility(View.GONE);
            textViewAllBook.setVisibility(View.GONE);
            layoutSelf.setBackgroundResource(R.drawable.shadow_full_curved_layout_primrary_bg);
            // My Self is the starting view, highlighted by its background and white text.
            isMySelfActivi = true;
            instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library);
            textviewMySelf.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

            layoutSelf.setOnClickListener(view -> showMySelfView(view));

            layoutCheckQueue.setOnClickListener(view -> openMyQueue(view));
            // the test generator's start (its listener is this activity) under My Content
            getSupportFragmentManager().beginTransaction().replace(R.id.testGeneratorBody, new TestGeneratorFragment()).commit();

            // Passes download results from the service to handleVideoDownload.
            videoDownloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleVideoDownload(intent);
                }
            };

            videoDownloadProgressReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int currentPercentage = intent.getIntExtra("current_percentage", 0);

                    if (currentPercentage > 0) {
                        ChapterElementsModel elementModel = Wonderslate.getInstance().getDbAccess().getDownloadVideoChapter();
                        if (Wonderslate.getInstance().getDbAccess().isDownloadRunning()) {
                            elementModel.getDownloadingFromTab().equalsIgnoreCase("all_tab");
                        }
                    }

                    // Shows progress for one resource. If the extras cannot be applied, the row is
                    // reset to 0 with no text.
                    if (mMycontentAdapter != null) {
                        try {

                            mMycontentAdapter.updateDownloadingStatus(intent.getStringExtra("resourceId"), intent.getIntExtra("current_percentage", 0), intent.getStringExtra("current_progress_text"));
                        } catch (Exception e) {
                            mMycontentAdapter.updateDownloadingStatus(intent.getStringExtra("resourceId"), 0, "");
                        }

                    }
                }
            };

            // Local copy of the seen resource ids; resourceUsed and refreshUsedRes keep it in step
            // with the stored value.
            usedResStr = WonderPrefs.getInstance(LibraryActivity.this).getSeenResources();
            downloadedVideoMap = new HashMap<>();

            // Scroll paging applies only in institute mode.
            layoutContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        // Load the next page of institute books once scrolled to the bottom
                        if (isInstituteActive) {
                            // The bottom is reached when scrollY equals the content height minus
                            // the viewport height; a position short of that does not load.
                            // Example: content 3000 and viewport 1800 load the next page at
                            // scrollY 1200.
                            if (scrollY == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
                                if (isLoadMoreBook) {
                                    loadPageNo++;
                                    getInstituteBooks(instituteBatchId);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("LibraryActivity", "initNewUI", e);
        }
    }

    /**
     * True unless the string is null, empty, or the text null in any case.
     */
    private boolean isNotNullorEmpty(String str) {
        if (str != null && !str.isEmpty() && !str.equalsIgnoreCase("null"))
            return true;
        return false;
    }

    /**
     * Picking a book loads its chapters with null-chapter checking on; picking the hint resets the
     * chapter spinner to its hint.
     */
    private void setupBooksSpinnerListener() {
        booksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    typeSpinner.setSelection(0);
                } else {
                    // The book is found by the title picked: a sort reorders mLibraryBookList
                    // after the spinner was built from it.
                    for (WonderBook book : mLibraryBookList)
                        if (book.getTitle().equals(adapterView.getItemAtPosition(i))) { mBook = book; break; }
                    // If no title matches, mBook keeps the book chosen before.
                    getChaptersList(mBook.getID(), true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    // Deletes on a name that starts with the selected book's id; accepts nothing
    private boolean acceptBookFile(File path, String name) {
        if (name.startsWith(selectedBook.getID())) {
            new File(path, name).delete();
        }
        return false;
    }

    private void dismissDownloadSnackBar() {
        customSnackBar.dismiss();
    }

    private void dismissWebSnackBar() {
        customSnackBar.dismiss();
    }

    /**
     * Both refresh paths reload from the server with isRefresh true through getLibraryContent.
     */
    private void onRefreshButtonClick(View view) {
        showHideLoader(true);
        getLibraryContent("", true);
    }

    private void onSwipeRefresh() {
        getLibraryContent("", true);
    }

    /**
     * Reorders the shown list in place and refreshes the grid. Positions depend on the view: in
     * institute mode 1 is A-Z and 2 is Z-A; in the personal view 1 is Last Read, 2 is A-Z and 3 is
     * Z-A, matching the adapter set for each view. Choosing the hint only restyles its label.
     */
    private void setupSortSpinnerListener() {
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    isSorted = true;
                    // The hint is styled black at size 16 and leaves isSorted false.
                    if(adapterView.getItemAtPosition(i).toString() != null && adapterView.getItemAtPosition(i).toString().contains("Sort by")){
                        if(adapterView.getChildAt(0) != null) {
                            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                            ((TextView) adapterView.getChildAt(0)).setTextSize(16);
                        }
                        isSorted = false;
                    }
                    if (isInstituteActive) {
                        switch (i) {
                            case 1:
                                try {
                                    if (isInstituteActive)
                                        Collections.sort(instituteBookList, (book1, book2) -> book1.getTitle().toLowerCase().trim().compareTo(book2.getTitle().toLowerCase().trim()));
                                    else
                                        Collections.sort(mLibraryBookList, (book1, book2) -> book1.getTitle().toLowerCase().trim().compareTo(book2.getTitle().toLowerCase().trim()));
                                    if (mEbbokAdapter != null)
                                        mEbbokAdapter.notifyDataSetChanged();
                                } catch (NumberFormatException e) {
                                    Log.e("LibraryActivity", "Sort A-Z", e);
                                }
                                break;
                            case 2:
                                try {
                                    if (isInstituteActive)
                                        Collections.sort(instituteBookList, (book1, book2) -> book2.getTitle().toLowerCase().trim().compareTo(book1.getTitle().toLowerCase().trim()));
                                    else
                                        Collections.sort(mLibraryBookList, (book1, book2) -> book2.getTitle().toLowerCase().trim().compareTo(book1.getTitle().toLowerCase().trim()));
                                    if (mEbbokAdapter != null)
                                        mEbbokAdapter.notifyDataSetChanged();
                                } catch (NumberFormatException e) {
                                    Log.e("LibraryActivity", "Sort Z-A", e);
                                }
                                break;
                        }
                    } else {
                        switch (i) {
                            case 1:
                                // Moves the books of the server last-read list to the front of the
                                // personal list.
                                sortBooksByLastReadOld();
                                break;
                            case 2:
                                try {
                                    if (isInstituteActive)
                                        Collections.sort(instituteBookList, (book1, book2) -> book1.getTitle().toLowerCase().trim().compareTo(book2.getTitle().toLowerCase().trim()));
                                    else
                                        Collections.sort(mLibraryBookList, (book1, book2) -> book1.getTitle().toLowerCase().trim().compareTo(book2.getTitle().toLowerCase().trim()));
                                    if (mEbbokAdapter != null)
                                        mEbbokAdapter.notifyDataSetChanged();
                                } catch (NumberFormatException e) {
                                    Log.e("LibraryActivity", "Sort A-Z", e);
                                }
                                break;
                            case 3:
                                try {
                                    if (isInstituteActive)
                                        Collections.sort(instituteBookList, (book1, book2) -> book2.getTitle().toLowerCase().trim().compareTo(book1.getTitle().toLowerCase().trim()));
                                    else
                                        Collections.sort(mLibraryBookList, (book1, book2) -> book2.getTitle().toLowerCase().trim().compareTo(book1.getTitle().toLowerCase().trim()));
                                    if (mEbbokAdapter != null)
                                        mEbbokAdapter.notifyDataSetChanged();
                                } catch (NumberFormatException e) {
                                    Log.e("LibraryActivity", "Sort Z-A", e);
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Every selection restarts paging at page 1. The hint hides the batch buttons; a batch
     * switches to institute styling, records its batch and institute ids and loads its first page.
     */
    private void setupInstituteSpinner() {
        instituteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    spinnerInstituteAdapterView = parent;
                    loadPageNo = 1;
                    isLoadMoreBook = true;
                    if (parent.getItemAtPosition(position).toString() != null && parent.getItemAtPosition(position).toString().contains("Select Class")) {
                        instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library);
                        if (parent.getChildAt(0) != null) {
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                            ((TextView) parent.getChildAt(0)).setTextSize(12);
                        }
                        layoutCheckQueue.setVisibility(View.GONE);
                        textViewAllBook.setVisibility(View.GONE);
                    } else {
                        // The arrow is left off when the spinner is locked to a single batch.
                        if (!isNoClassPresent)
                            instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library_primery);
                        else
                            instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library_primery_no_arrow);
                        layoutSelf.setBackgroundResource(R.drawable.shadow_full_curved_layout_bg);
                        isMySelfActivi = false;
                        textviewMySelf.setTextColor(ContextCompat.getColor(LibraryActivity.this, R.color.black));
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                        ((TextView) parent.getChildAt(0)).setTextSize(16);
                        // The entry is read from the adapter at the spinner position, so it is
                        // the row shown, hint slot included.
                        instituteBatchId = ((InstituteModel) parent.getItemAtPosition(position)).getBatchId();
                        instituteId = ((InstituteModel) parent.getItemAtPosition(position)).getId();
                        layoutCheckQueue.setVisibility(View.VISIBLE);
                        textViewAllBook.setVisibility(View.VISIBLE);
                        // Page 1 of the chosen batch replaces the institute list shown.
                        getInstituteBooks(instituteBatchId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns to the personal view. It resets the institute spinner to its hint, leaves institute
     * mode, rebinds the grid to mLibraryBookList and restores the four-option sort list.
     */
    private void showMySelfView(View v) {
        layoutSelf.setBackgroundResource(R.drawable.shadow_full_curved_layout_primrary_bg);
        instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library);
        instituteSpinner.setSelection(0);
        textviewMySelf.setTextColor(ContextCompat.getColor(LibraryActivity.this, R.color.white));
        if(spinnerInstituteAdapterView!=null)
            ((TextView) spinnerInstituteAdapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(LibraryActivity.this, R.color.black));
        layoutCheckQueue.setVisibility(View.GONE);
        isInstituteActive = false;
        if (mEbbokAdapter != null) {
            mEbbokAdapter.setBooks(mLibraryBookList, false);
            EbookRecyclerView.setAdapter(mEbbokAdapter);
            mEbbokAdapter.notifyDataSetChanged();
        }
        // With no personal books, the empty state takes the grid's place.
        if (mLibraryBookList == null || mLibraryBookList.size() == 0) {
            Emptylayout.setVisibility(View.VISIBLE);
            EbookRecyclerView.setVisibility(View.GONE);
        }

        if (lastReadBookList.size() > 0) {
            layoutRecentReads.setVisibility(View.GONE);
            libraryRecentReadAdapter.setBooks(lastReadBookList, false);
            recentReadRecyclerView.setAdapter(libraryRecentReadAdapter);
            libraryRecentReadAdapter.notifyDataSetChanged();
        } else {
            layoutRecentReads.setVisibility(View.GONE);
        }
        // Positions 1 to 3 of this list are Last Read, A-Z and Z-A in the sort listener.
        sortAdapter = new ArrayAdapter(LibraryActivity.this, android.R.layout.simple_spinner_dropdown_item, Arrays.asList("Sort by", "Last Read", "A - Z(Title)", "Z - A(Title)"));
        sortSpinner.setAdapter(sortAdapter);
        isMySelfActivi = true;
    }

    /**
     * Opens the waiting-list screen with a slide-in transition.
     */
    private void openMyQueue(View v) {
        Intent i = new Intent(LibraryActivity.this, WSMyQueueActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void dismissSnackBar1() {
        customSnackBar.dismiss();
    }

    private void dismissSnackBar2() {
        customSnackBar.dismiss();
    }

    private void dismissSnackBar3() {
        customSnackBar.dismiss();
    }

    /**
     * Completion handler for a short dynamic link task. When task.isSuccessful() is true, the short link goes
     * into shareLink[0]; the one-element array lets the caller see it. The audio service is then
     * started for this element. Otherwise shareLink[0] falls back to encrypted_url and no service
     * starts.
     */
    private void startYoutubeAudioServiceA(final String[] shareLink, final Context context, final ChapterElementsModel chapterElementsModel, final boolean isShopView, final int chapterIndex, final int chapElementIndex, String encrypted_url, Task task) {
        if (task.isSuccessful()) {
            shareLink[0] = ((ShortDynamicLink) task.getResult()).getShortLink().toString();
            Intent intent = new Intent(context, AudioPlayerService.class);
            // The service plays from a video page address built around the resource link, which
            // holds the video id.
            intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
            intent.putExtra("shopView", isShopView);
            intent.putExtra("intent", "videos");
            intent.putExtra("resLink", chapterElementsModel.getResLink());
            intent.putExtra("audioTitle", chapterElementsModel.getResName());
            intent.putExtra("chapterDetail", chapterElementsModel);
            intent.setAction("Start_Service");
            intent.putExtra("shareAudio", ((ShortDynamicLink) task.getResult()).getShortLink().toString());
            intent.putExtra("SHOW_NEW_HEADER", true);
            // The resource is marked seen before the service starts; startYoutubeAudioServiceB
            // does the same two steps in the other order.
            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), chapterIndex, chapElementIndex);
            Util.startForegroundService(context, intent);
            refreshList();
        } else {
            shareLink[0] = encrypted_url;
        }
    }

    private void dismissSnackBar4() {
        customSnackBar.dismiss();
    }

    private void dismissSnackBar5() {
        customSnackBar.dismiss();
    }

    /**
     * Same as startYoutubeAudioServiceA; used for audio of timed resources once their start time
     * has passed.
     */
    private void startYoutubeAudioServiceB(final String[] shareLink, final Context context, final ChapterElementsModel chapterElementsModel, final boolean isShopView, final int chapterIndex, final int chapElementIndex, String encrypted_url, Task task) {
        if (task.isSuccessful()) {
            shareLink[0] = ((ShortDynamicLink) task.getResult()).getShortLink().toString();
            Intent intent = new Intent(context, AudioPlayerService.class);
            intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
            intent.putExtra("shopView", isShopView);
            intent.putExtra("intent", "videos");
            intent.putExtra("resLink", chapterElementsModel.getResLink());
            intent.putExtra("audioTitle", chapterElementsModel.getResName());
            intent.putExtra("chapterDetail", chapterElementsModel);
            intent.setAction("Start_Service");
            intent.putExtra("shareAudio", ((ShortDynamicLink) task.getResult()).getShortLink().toString());
            intent.putExtra("SHOW_NEW_HEADER", true);
            Util.startForegroundService(context, intent);
            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), chapterIndex, chapElementIndex);
            refreshList();
        } else {
            shareLink[0] = encrypted_url;
        }
    }

    private void dismissSnackBar6() {
        customSnackBar.dismiss();
    }

    private void dismissSnackBar7() {
        customSnackBar.dismiss();
    }

    private void dismissMultipleBooksSnackBar() {
        customSnackBar.dismiss();
    }

    /**
     * A chapter pick loads that chapter's content through prepareRecycleView. list holds
     * ChapterListItem objects in spinner order without the hint, hence the position minus one.
     */
    private void setupChapterTypeSpinner(ArrayList list, final String book_id) {
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the spinner's hint entry, so chapters start at 1
                if (position != 0) {
                    selectedChapter = position - 1;
                    // chapterName and mChapterid are kept for last-read records and the test
                    // instruction screen.
                    chapterName = ((ChapterListItem) list.get(selectedChapter)).getName();
                    mChapterid = ((ChapterListItem) list.get(selectedChapter)).getChapterId();
                    prepareRecycleView(book_id, selectedChapter, ((ChapterListItem) list.get(selectedChapter)).getChapterId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns the book for its batch. On status ok it reloads that batch's books and shows the
     * returned sheet 500 ms later. The confirmation dialog closes at once, before the server
     * replies.
     */
    private void onReturnBookConfirmed(WonderBook bookToReturn, AlertDialog returnBookDialog, View v) {
        try {
            LibraryRepository libraryRepository = new LibraryRepository();
            progressDialog.setMessage("Returning book from library.");
            progressDialog.setCancelable(false);
            progressDialog.show();
            libraryRepository.returnBook(bookToReturn.getID(), bookToReturn.getBatchId(), new WSResultListener() {
                @Override
                public void onWSResultFailed(String message, int errorCode) {
                    progressDialog.dismiss();
                    Utils.showErrorToast(LibraryActivity.this, errorCode);
                }

                @Override
                public void onWSResultSuccess(JSONObject responseJSON, int requestCode) {
                    progressDialog.dismiss();
                    // Any status other than ok gets a generic message and no reload.
                    if (responseJSON.optString("status").equalsIgnoreCase("ok")) {
                        getInstituteBooks(bookToReturn.getBatchId());
                        new Handler().postDelayed(() -> {
                            showBottomSheetFroBookOperation("Return", "", "", null, false, null);
                        }, 500);
                    } else {
                        customSnackBar.show("Something went wrong, Please try after some time.", BaseTransientBottomBar.LENGTH_SHORT);
                    }
                }
            });
        } catch (Exception pe) {
            progressDialog.dismiss();
            Log.e("LibraryActivity", "getBookContent", pe);
        }
        returnBookDialog.dismiss();
    }

    /**
     * Acts on the primary button's text. Start Reading opens the book through the package or price
     * path, Check Waiting List opens the queue, Add book to Waiting list queues the book, and any
     * other text, View Library for one, only collapses the sheet. title carries the value passed
     * to showBottomSheetFroBookOperation as operationMessage, the book id at every call site.
     */
    private void onBottomSheetPrimaryClicked(String title, WonderBook selectedBook, boolean isPackageBook, List<WonderBook> packageBooklit, View v) {
        if (buttonSheetpossitive.getText().toString().equalsIgnoreCase("Start Reading")) {
            // Start Reading toggles the sheet instead of only collapsing it.
            if (bottomSheetBehaviorBookOpt.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            checkPackageBookAndBookPrice(title, selectedBook, isPackageBook, packageBooklit);
        } else if (buttonSheetpossitive.getText().toString().equalsIgnoreCase("Check Waiting List")) {
            if (bottomSheetBehaviorBookOpt.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            Intent i = new Intent(LibraryActivity.this, WSMyQueueActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else if (buttonSheetpossitive.getText().toString().equalsIgnoreCase("Add book to Waiting list")) {
            if (bottomSheetBehaviorBookOpt.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            addInstituteBookToUserQueue(title, selectedBook, isPackageBook, packageBooklit);
        } else {
            if (bottomSheetBehaviorBookOpt.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    private void onBottomSheetCloseClicked(View v) {
        if (bottomSheetBehaviorBookOpt.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void onBottomSheetCancelClicked(View v) {
        if (bottomSheetBehaviorBookOpt.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Removes selectedBook on the server. On success RemoveBook clears its local files and records
     * in the background; the progress dialog stays up until RemoveBook finishes or the call fails.
     */
    private void onRemoveBookConfirmed(AlertDialog removeBookDialog, View v) {
        LibraryRepository libraryRepository = new LibraryRepository();
        progressDialog.setMessage("Removing book from library.");
        progressDialog.setCancelable(false);
        progressDialog.show();
        libraryRepository.removeBook(selectedBook.getID(), new WSResultListener() {
            @Override
            public void onWSResultFailed(String message, int errorCode) {
                Utils.showErrorToast(LibraryActivity.this, errorCode);
                progressDialog.setCancelable(true);
                progressDialog.dismiss();
            }

            @Override
            public void onWSResultSuccess(JSONObject responseJSON, int requestCode) {
                new RemoveBook().execute(Arrays.asList(selectedBook));
            }
        });
        removeBookDialog.dismiss();
    }

    private void dismissNoNetworkSnackBar() {
        customSnackBar.dismiss();
    }

    /**
     * Starts VideoDownloadService for the resource and records the active download in DbAccess and
     * in the database under videoDownloadActive, clearing any paused record. The row is then
     * marked downloading. url is the address downloadVideo received, passed on through
     * showDownloadConfirmationAlert.
     */
    private void onDownloadConfirmed(final String url, final ChapterElementsModel chapterElementsModel, AlertDialog downloadAlertDialog, View v) {
        if (new ConnectionChecker().isNetworkAvailable(LibraryActivity.this)) {
            Intent intent = new Intent(this, VideoDownloadService.class);
            intent.putExtra("urlpath", url);
            chapterElementsModel.setActiveDownloadLink(url);
            // handleVideoDownload later splits this bookId_topicId_resId name on underscores to
            // get the resource id back.
            String filename = chapterElementsModel.getBookId() + "_" + chapterElementsModel.getTopicId() + "_" + chapterElementsModel.getId();
            intent.putExtra("download_service_id", chapterElementsModel.getId());
            intent.putExtra("filename", filename);
            intent.putExtra("chapter_index", "" + selectedChapter);
            intent.putExtra("chapter_element", chapterElementsModel);
            intent.putExtra("fromTab", "allTab");

            // From Android O an app must use startForegroundService to start a service that will
            // run in the foreground.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                startForegroundService(intent);
            else
                startService(intent);

            customSnackBar.show("Starting video download. Please Wait...", BaseTransientBottomBar.LENGTH_LONG);
            chapterElementsModel.setDownloadingFromTab("all_tab");
            Wonderslate.getInstance().getDbAccess().setDownloadActive(true);
            Wonderslate.getInstance().getDbAccess().setDownloadVideoChapter(chapterElementsModel);
            UserDatabase userDatabase = new UserDatabase(LibraryActivity.this, "WonderLibraryUserDB");
            Gson gson1 = new GsonBuilder().serializeNulls().create();
            userDatabase.open();
            chapterElementsModel.setVideoThumbnail("https://i.ytimg.com/vi/" + chapterElementsModel.getResLink() + "/hq720.jpg?sqp=-oaymwEZCOgCEMoBSFXyq4qpAwsIARUAAIhCGAFwAQ==&rs=AOn4CLBilBbDRvGZxa9XbFa4MHTPTUc-uA");
            // Saved with nulls included so the record keeps every field of the element.
            userDatabase.putValue("videoDownloadActive", gson1.toJson(chapterElementsModel));
            userDatabase.removeValue("videoDownloadPaused");
            userDatabase.close();
            showDownloadStartedDialog(chapterElementsModel);
            setDownloadStatus(chapterElementsModel.getId(), true);
        } else {
            customSnackBar.show("No network available.", "OK", BaseTransientBottomBar.LENGTH_SHORT, () -> dismissNoNetworkSnackBar());
        }
        downloadAlertDialog.dismiss();
    }

    /**
     * Opens the landing screen with the navigate_to_downloads context and closes the dialog.
     */
    private void onOpenDownloadsClicked(AlertDialog downloadStartDialog, View v) {
        new ShopTabHelper(this);
        Intent intentDownload = new Intent(LibraryActivity.this, LandingActivity.class);
        intentDownload.putExtra("context", "navigate_to_downloads");
        startActivity(intentDownload);
        downloadStartDialog.dismiss();
    }

    // Orders books newest first; dates that fail to parse compare as equal
    private int compareDateAddedFirst(WonderBook bookone, WonderBook booktwo) {
        int result = 0;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
            // FormateDate drops two trailing characters and ~ becomes the time colon; text
            // containing UTC is parsed with the Date.toString pattern instead. Example: yyyy-MM-dd
            // HH~mm~ss.0 becomes yyyy-MM-dd HH:mm:ss.
            String bookOneFormatted = (FormateDate(bookone.getDateCreated())).replace("~", ":");
            Date bookOneDate;
            if (bookOneFormatted.contains("UTC")) {
                bookOneDate = dateFormatter.parse(bookOneFormatted);
            } else {
                bookOneDate = inputFormat.parse(bookOneFormatted);
            }
            String bookTwoFormatted = (FormateDate(booktwo.getDateCreated())).replace("~", ":");
            Date bookTwoDate;
            if (bookTwoFormatted.contains("UTC")) {
                bookTwoDate = dateFormatter.parse(bookTwoFormatted);
            } else {
                bookTwoDate = inputFormat.parse(bookTwoFormatted);
            }
            // Comparing the second date to the first gives descending order, newest first.
            result = bookTwoDate.compareTo(bookOneDate);
        } catch (ParseException e) {
            Log.e("LibraryActivity", e.getMessage());
        }
        return result;
    }

    /**
     * Same newest-first ordering as compareDateAddedFirst, used by sortDateAdded for the personal
     * list; dates that fail to parse compare as equal.
     */
    private int compareDateAddedSecond(WonderBook bookone, WonderBook booktwo) {
        int result = 0;
        try {

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
            String bookOneFormatted = (FormateDate(bookone.getDateCreated())).replace("~", ":");
            Date bookOneDate;
            if (bookOneFormatted.contains("UTC")) {
                bookOneDate = dateFormatter.parse(bookOneFormatted);
            } else {
                bookOneDate = inputFormat.parse(bookOneFormatted);
            }
            String bookTwoFormatted = (FormateDate(booktwo.getDateCreated())).replace("~", ":");
            Date bookTwoDate;
            if (bookTwoFormatted.contains("UTC")) {
                bookTwoDate = dateFormatter.parse(bookTwoFormatted);
            } else {
                bookTwoDate = inputFormat.parse(bookTwoFormatted);
            }
            result = bookTwoDate.compareTo(bookOneDate);
        } catch (ParseException e) {
            Log.e("LibraryActivity", e.getMessage());
        }
        return result;
    }


    /**
     * Binds the content sections, with the MORE section added when configured, to a new
     * MyContentAdapter under a sticky-header layout, or clears the list when there are no
     * sections. Download receivers are registered again only while downloads are running.
     */
    private void makeContentView(List<String> studyMaterialResultsIds, List<PurchaseHistorySectionModel> sectionHeaders) {

        if (!sectionHeaders.isEmpty()) {
            List<PurchaseHistorySectionModel> purchaseHistoryModel = new ArrayList<>();
            // Copied so that adding MORE does not change the caller's list.
            purchaseHistoryModel.addAll(sectionHeaders);
            addMoreOptions(purchaseHistoryModel);
            this.mMycontentAdapter = new MyContentAdapter(studyMaterialResultsIds, usedResStr, this);
            mMycontentAdapter.setEntries(purchaseHistoryModel);
            // Unregistering first keeps this call from adding a second registration of the same
            // receivers.
            unRegisterDownloadReceivers();
            if (this.downloadingVideoMap != null && !this.downloadingVideoMap.isEmpty()) {
                registerDownloadReceivers();
            }
            this.mMycontentAdapter.setupDownloadList(this.downloadingVideoMap, this.downloadedVideoMap);
            myContentRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
            myContentRecyclerView.setAdapter(mMycontentAdapter);
            myContentRecyclerView.setVisibility(View.VISIBLE);
            mMycontentAdapter.notifyAllSectionsDataSetChanged();
        } else {
            myContentRecyclerView.setAdapter(null);
        }
    }

    /**
     * Opens the chapter list for a book after the price lookup. It passes the book's pending
     * change notices, its price and free flags, and records the book in the stored recent-read
     * list in the personal view. If this screen was opened for a book just added from its details
     * page and that same book is picked, it goes back instead.
     */
    private void navigateToChapterListActivity(String bookId, WonderBook book, String bookPrice, String bookDisplayPrice, boolean isFreeBook) {
        try {
            if (sourcePage.equalsIgnoreCase("BookDetails") && bookIdAdded.equalsIgnoreCase(book.getID())) {
                this.onBackPressed();
            } else {
                JSONArray updatedChapter = new JSONArray();
                Intent intent = new Intent(this, ChaptersListActivity.class);
                intent.putExtra("library book", book);
                intent.putExtra("IS_RETURN_BOOK", isReturnBookClicked);
                // Matching notices are taken out of notificationStrings, and i steps back so the
                // item that slid into slot i is not skipped.
                for (int i = 0; i < notificationStrings.size(); i++) {
                    try {
                        JSONObject notification = new JSONObject(notificationStrings.get(i));
                        if (bookId.equals(notification.getString("bookId"))) {
                            notificationStrings.remove(i);
                            i--;
                            updatedChapter.put(notification);
                        }
                    } catch (JSONException e) {
                        Log.e("LibraryActivity", "error while getting notification object", e);
                    }
                }
                if (updatedChapter.length() > 0)
                    intent.putExtra("updatedChapter", updatedChapter.toString());
                WonderPublishApplication.analyticsEnabled = false;
                if (isnewUI) {
                    intent.putExtra("SHOW_NEW_HEADER", true);
                    intent.putExtra("FROM_SCREEN", "WSLibrary");
                }
                intent.putExtra("book id", bookId);
                intent.putExtra("bookName", book.getTitle());
                intent.putExtra("bookDesc", book.getDescription());
                intent.putExtra("from", true);
                intent.putExtra("bookAuthor", book.getAuthor());
                intent.putExtra("bookCoverImage", book.getDisplayImage());
                intent.putExtra("bookDisplayPrice", bookDisplayPrice);
                intent.putExtra("isInstituteBook", true);
                // A price other than null, 0.0 or 0 counts as paid. Example: 199 gives bookValue
                // paid; 0.0 gives free, with shop view and analytics following isFreeBook.
                if (!bookPrice.equalsIgnoreCase("null") && !bookPrice.equalsIgnoreCase("0.0") && !bookPrice.equalsIgnoreCase("0")) {
                    intent.putExtra("bookValue", "paid");
                    intent.putExtra("bookPrice", bookPrice);
                    WonderPublishApplication.analyticsEnabled = false;
                    intent.putExtra("shop view", false);
                    this.isFreeBook = false;
                } else {
                    // For free books, the published flag from the price lookup decides analytics
                    // and shop view.
                    if (isFreeBook) {
                        intent.putExtra("bookValue", "free");
                        WonderPublishApplication.analyticsEnabled = true;
                        intent.putExtra("shop view", true);
                        this.isFreeBook = true;
                    } else {
                        intent.putExtra("bookValue", "free");
                        WonderPublishApplication.analyticsEnabled = false;
                        intent.putExtra("shop view", false);
                        this.isFreeBook = true;
                    }
                }
                isBookOpened = true;
                // append the opened book to the stored list of recently read books
                if (sharedPrefs.getUserRecentReadBooks() != null && !sharedPrefs.getUserRecentReadBooks().isEmpty() && !isInstituteActive) {
                    // Rebuilt as the stored ids followed by this book at the last slot. Example:
                    // stored [3, 5] and book 8 give [3, 5, 8]; an id already stored is added
                    // again.
                    JSONArray jsonarray = new JSONArray(sharedPrefs.getUserRecentReadBooks());
                    readBookList.clear();
                    for (int i = 0; i <= jsonarray.length(); i++) {
                        if (i != jsonarray.length()) {
                            readBookList.add(i, jsonarray.get(i).toString());
                        } else {
                            readBookList.add(i, book.getID());
                        }
                    }
                } else if (sharedPrefs.getUserRecentReadBooks().isEmpty() && !isInstituteActive) {
                    readBookList.add(0, book.getID());
                }
                sharedPrefs.setUserRecentReadBooks(readBookList.toString());
                startActivity(intent);
                if (isnewUI){
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Joins strings with commas and no spaces. Example: 1, 2 and 3 give 1,2,3.
     */
    private String objectListToString(List<String> mStringsList) {
        StringBuilder sb = new StringBuilder(64);
        Boolean first = false;
        for (String value : mStringsList) {
            if (first)
                sb.append(",");
            sb.append(value);
            first = true;
        }
        return sb.toString();
    }

    /**
     * Collects the Multiple Choice Questions elements of the results array into
     * chapterElementsList, which checkType needs. A response with none leaves the earlier list in
     * place.
     */
    private void prepareActivityFragment(int currentChapter, JSONObject bookResult) {
        List<String> myList = new ArrayList<String>();
        List<String> myTopicList = new ArrayList<String>();
        List<String> resLink = new ArrayList<String>();
        List<String> resId = new ArrayList<String>();
        List<ChapterElementsModel> elementsList = new ArrayList<ChapterElementsModel>();
        JSONArray resultsArray = BookInfoParser.getJsonArray(bookResult, "results");
        Type type = new TypeToken<ChapterElementsModel>() {
        }.getType();
        if (resultsArray != null) {
            for (int j = 0; j < resultsArray.length(); j++) {
                try {
                    JSONObject elementobject = resultsArray.getJSONObject(j);
                    String resType = elementobject.optString("resType");
                    String resName = elementobject.optString("resName").replaceAll("~", ",");
                    elementobject.optString("chapterDesc").replaceAll("~", ",");
                    try {
                        // A successful decode replaces the ~-to-comma name; after a malformed
                        // escape the ~-to-comma version stays.
                        resName = URLDecoder.decode(elementobject.optString("resName"), "UTF-8");
                        URLDecoder.decode(elementobject.optString("chapterDesc"), "UTF-8");
                    } catch (UnsupportedEncodingException error) {
                        Log.e("LibraryActivity", "UnsupportedEncodingException", error);
                    } catch (IllegalArgumentException e) {
                        Log.e("LibraryActivity", "IllegalArgumentException", e);
                    }
                    switch (resType) {
                        case "Multiple Choice Questions": {
                            ChapterElementsModel chapterElementObject = (ChapterElementsModel) BookInfoParser.fromJson(elementobject.toString(), type);
                            elementsList.add(chapterElementObject);
                            resLink.add(elementobject.optString("resLink"));
                            resId.add(elementobject.optString("id"));
                            myList.add(resName);
                            myTopicList.add(elementobject.optString("topicName"));
                            break;
                        }
                    }

                } catch (JSONException e) {
                    Log.e("LibraryActivity", "JSONException", e);
                }
            }
        }

        if (myList.size() > 0) {
            chapterElementsList = elementsList;
        }

    }

    /**
     * Turns the chapter array into ChapterListItem entries and spinner names, with the hint Type
     * first, skipping entries that lack chapterId or name, and then binds the chapter spinner.
     */
    private void prepareChapterList(final JSONArray chapterDetails, final String mBookId) {
        try {
            final ArrayList<ChapterListItem> myList = new ArrayList<ChapterListItem>();
            ArrayList<String> myTopicList = new ArrayList<String>();
            myTopicList.add("Type");
            for (int i = 0; i < chapterDetails.length(); i++) {
                ChapterListItem topicDataObject = new ChapterListItem();
                try {
                    JSONObject bookOutcomesObj = chapterDetails.getJSONObject(i);
                    topicDataObject.setChapterId(bookOutcomesObj.getString("chapterId"));
                    topicDataObject.setName(bookOutcomesObj.getString("name"));
                    topicDataObject.setActive(true);
                    myList.add(topicDataObject);
                    myTopicList.add(bookOutcomesObj.getString("name"));
                } catch (JSONException e) {
                    Log.d("LibraryActivity", e.getMessage());
                }
            }
            if (myTopicList.size() > 0) {
                // Posted so the listener is attached after the adapter below; item k of myList
                // sits at spinner position k+1.
                typeSpinner.post(() -> setupChapterTypeSpinner(myList, mBookId));

                booktypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, myTopicList);
                typeSpinner.setAdapter(booktypeAdapter);
            }
        } catch (Exception e) {
            Log.e("LibraryActivity", "prepareChapterList", e);
        }
    }

    /**
     * Sets mBookNotesList to the chosen chapter's shareable notes from SLOT_ZERO when the first
     * one is non-null; otherwise it stays the new empty list.
     */
    private void prepareNotesFragment(int currentChapter) {
        mBookNotesList = new ArrayList<>();
        UserBookCollection mBookCollection = WonderPublishApplication.getInstance().getSlot(WonderPublishApplication.SLOT_ZERO);
        if (mBookCollection!=null){
            WonderBook mCollectionEDBook = mBookCollection.getBook(mBookID);
            if (mCollectionEDBook == null)
                return;
            // Fills the offer price from the ISBN JSON before the chapter is read.
            mCollectionEDBook = setOfferPrice(mCollectionEDBook);
            WonderBookChapter chapter = mCollectionEDBook.getChapters().get(currentChapter);
            if (chapter.getShareableNotes().size() > 0 && chapter.getShareableNotes().get(0) != null) {
                mBookNotesList = chapter.getShareableNotes();
            }
        }
    }

    /**
     * Fetches one chapter's details and saves the updated collection in SLOT_ZERO. It then records
     * newly seen resources, fills the section and MCQ lists the response calls for, and 250 ms
     * later parses the chapter into the book and builds the content list through setJsonData.
     */
    private void prepareRecycleView(String bookId, int currentChapter, String chapterId) {
        try {
            // Stored so prepareSectionsFragment and prepareNotesFragment look up the same book.
            mBookID = bookId;
            showHideLoader(true);
            new InternetConnectionChecker().isNetworkConnected(getBaseContext());
            ChapterDetailsProcess process = new ChapterDetailsProcess();
            startApiTimer();
            process.getChapterDetails(bookId, currentChapter, chapterId, false, mBook, true, new ChapterDetailsProcess.ChapterDetailsCallback() {
                @Override
                public void onWSChapterCallBack(JSONObject response, UserBookCollection bookCollection, int statusCode) {
                    stopApiTimer();
                    try {
                        WonderPublishApplication application = WonderPublishApplication.getInstance();
                        application.setSlot(bookCollection, WonderPublishApplication.SLOT_ZERO);
                        showHideLoader(false);
                        // Seen ids are added only when the value is a real id list that is not
                        // already stored, with commas around it.
                        if (response.has("seenResouces") && response.optString("seenResouces") != null && !response.optString("seenResouces").isEmpty() && !response.optString("seenResouces").equalsIgnoreCase("null") && !response.optString("seenResouces").equalsIgnoreCase(",") && !sharedPrefs.getSeenResources().contains("," + response.optString("seenResouces") + ",")) {
                            sharedPrefs.addSeenResource(response.optString("seenResouces"));
                        }
                        // Labels from checkDataAvailability decide which lists are prepared: Notes
                        // fills the sections and Practice fills the MCQ elements.
                        List checkedData = checkDataAvailability(response);
                        if (checkedData != null) {
                            if (checkedData.contains("Notes")) {
                                prepareSectionsFragment(selectedChapter);
                            }
                            if (checkedData.contains("ShareNotes")) {
                                prepareNotesFragment(selectedChapter);
                            }
                            if (checkedData.contains("Practice")) {
                                prepareActivityFragment(selectedChapter, response);
                            }
                        }
                        // Runs on the main thread 250 ms after the response, reading the book back
                        // from the slot stored above.
                        new Handler().postDelayed(() -> {
                            synchronized (this) {
                                UserBookCollection mBookCollection = application.getSlot(WonderPublishApplication.SLOT_ZERO);
                                if (mBookCollection!=null){
                                    WonderBook mCollectionEDBook = mBookCollection.getBook(bookId);
                                    if (mCollectionEDBook != null) {
                                        WonderBookChapter chapter = mCollectionEDBook.getChapters().get(currentChapter);
                                        BookInfoParser.parseChapterData(mCollectionEDBook, chapter, response);
                                        setJsonData(response, chapter, false, currentChapter);
                                    }
                                }
                            }
                        }, 250);


                    } catch (NullPointerException e) {
                        showHideLoader(false);
                        Log.e("LibraryActivity", "NullPointerException", e);
                    }
                }

                @Override
                public void onWSChapterFailedCallBack(String message, int statusCode) {
                    stopApiTimer();
                    customSnackBar.showError(statusCode);
                    Log.e("LibraryActivity", "get chapter details process ends: " + System.currentTimeMillis());
                    showHideLoader(false);
                }
            });
        } catch (Exception e) {
            Log.e("LibraryActivity", "prepareRecycleView", e);
            showHideLoader(false);
        }

    }

    /**
     * Sets mBookSectionList, the list startContentReader and getNotesIndex use, to the chosen
     * chapter's notes. It stays the new empty list when the book or its notes are missing.
     */
    private void prepareSectionsFragment(int currentChapter) {
        mBookSectionList = new ArrayList<>();
        UserBookCollection mBookCollection = WonderPublishApplication.getInstance().getSlot(WonderPublishApplication.SLOT_ZERO);
        if (mBookCollection!=null){
            WonderBook mCollectionEDBook = mBookCollection.getBook(mBookID);
            if (mCollectionEDBook == null)
                return;
            mCollectionEDBook = setOfferPrice(mCollectionEDBook);
            WonderBookChapter chapter = mCollectionEDBook.getChapters().get(currentChapter);
            if (chapter.getNotes()!=null){
                if (chapter.getNotes() != null && chapter.getNotes().size()>0) {
                    mBookSectionList = chapter.getNotes();
                }
            }
        }
    }

    /**
     * Listens on the local broadcast actions video_download_service_receiver and
     * video_download_progress.
     */
    private void registerDownloadReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(videoDownloadReceiver, new IntentFilter("video_download_service_receiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(videoDownloadProgressReceiver, new IntentFilter("video_download_progress"));
    }

    /**
     * Marks a resource seen once: appends its id to usedResStr, stores it and refreshes the
     * content list. Example: with usedResStr ,4, id 9 gives ,4,9,.
     */
    private void resourceUsed(String str, String resType, int reviewCount, int questionCount) {
        if (!usedResStr.contains("," + str + ",")) {
            usedResStr += str + ",";
            Wonderslate.getInstance().getDbAccess().addSeenResource(str);
            ((MyContentAdapter) myContentRecyclerView.getAdapter()).notifyAllSectionsDataSetChanged();

            //update ui
            try {
                refreshUsedRes();
            } catch (Exception e) {
                Log.e("LibraryActivity", "Failed updating resource seen status in UI: ", e);
            }
        }


    }

    /**
     * Copies price from the book's ISBN JSON into its offer price when present. A non-JSON ISBN is
     * logged and the book comes back unchanged; the contains check skips parsing when the text has
     * no price key at all.
     */
    private WonderBook setOfferPrice(WonderBook wonderBook) {
        if (wonderBook != null && wonderBook.getISBN() != null) {
            if (wonderBook.getISBN().contains("price")) {
                try {
                    JSONObject jsonObject = new JSONObject(wonderBook.getISBN());
                    if (jsonObject.has("price")) {
                        wonderBook.setOfferPrice(jsonObject.optString("price"));
                    }
                } catch (JSONException e) {
                    Log.e("LibraryActivity", "JSONException", e);
                }
            }
        }
        return wonderBook;
    }

    /**
     * New-layout header: title, system bar colours from Lollipop on with light status-bar icons
     * turned off, and back handling on both the arrow and the header text.
     */
    private void setUpToolBar() {
        try {
            pageTitle.setText("My Library");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView title = findViewById(R.id.textview_header_back);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibraryActivity.this.onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before a video download. The resource and topic names are URL-decoded in place on the
     * model, so the dialog and every later step see the decoded text.
     */
    private void showDownloadConfirmationAlert(final String bookId, final ChapterElementsModel chapterElementsData) {
        AlertDialog.Builder linkClickWarningPrompt = new AlertDialog.Builder(this);
        linkClickWarningPrompt.setTitle("Download Video?");
        try {

            chapterElementsData.setTopicName(URLDecoder.decode(chapterElementsData.getTopicName(), "UTF-8"));
            chapterElementsData.setResName(URLDecoder.decode(chapterElementsData.getResName(), "UTF-8"));
        } catch (final UnsupportedEncodingException error) {
            Log.e("LibraryActivity", "showDownloadConfirmationAlert: ", error);
        }
        linkClickWarningPrompt.setMessage(chapterElementsData.getResName() + ".\nThis video will be downloaded in your local storage.\n\n" +
                " Downloaded data will be lost on logout");
        // Null listeners at build time; the real ones are attached after show, because getButton
        // returns the buttons only once the dialog is shown, and a listener set that way also
        // stops the dialog from closing on its own.
        linkClickWarningPrompt.setPositiveButton("DOWNLOAD", null);
        linkClickWarningPrompt.setNegativeButton("CANCEL", null);
        final AlertDialog mAlertDialog = linkClickWarningPrompt.create();
        mAlertDialog.show();
        Button buttonPositive = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonPositive.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        buttonPositive.setOnClickListener(v -> onDownloadConfirmed(bookId, chapterElementsData, mAlertDialog, v));
        Button buttonNegative = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(v -> {
            mAlertDialog.dismiss();
        });
    }

    /**
     * Notice that cannot be cancelled, shown after a download starts. Downloads opens the landing
     * screen's downloads; the other button clears the first-download flag and closes.
     */
    private void showDownloadStartedDialog(ChapterElementsModel chapterElementsData) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View downloadStartedLayout = getLayoutInflater().inflate(R.layout.download_started_layout, null, false);
        dialog.setView(downloadStartedLayout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView body = downloadStartedLayout.findViewById(R.id.body);
        body.setText(String.format("Downloading %s.\n\nClick 'Downloads' option to check the progress.", chapterElementsData.getResName()));
        Button actionPositive = downloadStartedLayout.findViewById(R.id.positiveBtn);
        Button actionNegative = downloadStartedLayout.findViewById(R.id.negativeBtn);
        actionPositive.setOnClickListener(view -> onOpenDownloadsClicked(dialog, view));
        actionNegative.setOnClickListener(view -> {
            Wonderslate.getInstance().getDbAccess().setDownloadVideoFirstTime(false);
            dialog.dismiss();
        });
    }

    /**
     * Rebuilds lastReadBookList from the stored recent-read ids. Each id is matched to a personal
     * book, repeats are dropped keeping the first, and the result is reversed so the latest read
     * comes first. Example: stored [3, 5, 8] gives 8, 5, 3. Clears isBookOpened.
     */
    private void sortBooksByLastRead() {
        try {
            isBookOpened = false;
            JSONArray libraryBooksJsonArray = new JSONArray(sharedPrefs.getUserRecentReadBooks());
            if (sharedPrefs.getUserRecentReadBooks() != null) {
                if (libraryBooksJsonArray.length() > 0) {
                    lastReadBookList.clear();
                    for (int i = 0; i < libraryBooksJsonArray.length(); i++) {
                        String secondBook = libraryBooksJsonArray.get(i).toString();
                        for (int j = 0; j < mLibraryBookList.size(); j++) {
                            // Ids not in the personal list are skipped, so returned or removed
                            // books drop out of the strip.
                            if (secondBook.equalsIgnoreCase(mLibraryBookList.get(j).getID())) {
                                WonderBook firstBook = mLibraryBookList.get(j);
                                lastReadBookList.add(firstBook);
                                break;
                            }
                        }
                    }
                    // remove duplicates while keeping order, then show the most recent first
                    LinkedHashSet<WonderBook> hashSet = new LinkedHashSet<>();
                    hashSet.addAll(lastReadBookList);
                    lastReadBookList.clear();
                    lastReadBookList.addAll(hashSet);
                    Collections.reverse(lastReadBookList);
                    if (lastReadBookList.size() > 0) {
                        layoutRecentReads.setVisibility(View.GONE);
                        libraryRecentReadAdapter.setBooks(lastReadBookList, false);
                        recentReadRecyclerView.setAdapter(libraryRecentReadAdapter);
                        libraryRecentReadAdapter.notifyDataSetChanged();
                    } else {
                        layoutRecentReads.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves each book of the server last-read list to the front of mLibraryBookList. Walking that
     * list from its end means its first entry is moved last and ends up first. Example: last-read
     * [8, 3] on library [1, 3, 8] gives [8, 3, 1].
     */
    private void sortBooksByLastReadOld() {
        if (sharedPrefs.getUserLastReadBooks() != null && !sharedPrefs.getUserLastReadBooks().isEmpty()) {
            try {
                JSONArray libraryBooksJsonArray = new JSONArray(sharedPrefs.getUserLastReadBooks());
                for (int i = libraryBooksJsonArray.length() - 1; i >= 0; i--) {
                    JSONObject jsonObject = libraryBooksJsonArray.getJSONObject(i);
                    for (int j = 0; j < mLibraryBookList.size(); j++) {
                        if (jsonObject.optString("bookId").equalsIgnoreCase(mLibraryBookList.get(j).getID())) {
                            WonderBook library = mLibraryBookList.get(j);
                            mLibraryBookList.remove(j);
                            mLibraryBookList.add(0, library);
                            break;
                        }
                    }
                }
                if (mEbbokAdapter != null) {
                    mEbbokAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                Log.e(TAG, "exception while getting last read books", e);
            }
        }
    }

    /**
     * Sorts the active list newest first by creation date, then refreshes the grid.
     */
    private void sortDateAdded() {
        try {
            if (isInstituteActive) {
                Collections.sort(instituteBookList, (b1, b2) -> compareDateAddedFirst(b1, b2));
            } else {
                Collections.sort(mLibraryBookList, (b1, b2) -> compareDateAddedSecond(b1, b2));
            }
            mEbbokAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, "exception while getting sort date Added", e);
        }
    }

    /**
     * Opens PracticeActivity for a quiz. The quiz data goes through the static
     * BookContentActivity.quizJsonData rather than the intent, and onDestroy resets that field;
     * any pending deep link is cleared first.
     */
    private void startPractice(String activityType, String quizJsonData, String bookId, int chapterId, String quizId, boolean isShopView, boolean isReAttempt) {
        try {
            Intent intent = new Intent(this, PracticeActivity.class);
            intent.putExtra("activityType", activityType);
            intent.putExtra("bookId", bookId);
            intent.putExtra("chapterid", chapterId);
            intent.putExtra("quizId", quizId);
            intent.putExtra("shopview", isShopView);
            intent.putExtra("isReAttempt", isReAttempt);
            intent.putExtra("SHOW_NEW_HEADER", true);
            BookContentActivity.quizJsonData = quizJsonData;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (WonderPrefs.getInstance(this).getDeepLink() != null
                    && !WonderPrefs.getInstance(this).getDeepLink().toString().isEmpty()) {
                WonderPrefs.getInstance(this).setDeepLink(null);
            }
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startPractice: ", e);
        }
    }

    /**
     * Opens the test generator sheet expanded and fills a new pager adapter with the four step
     * fragments, creating any that do not exist yet. Swipe paging is off and all four pages are
     * kept alive with an offscreen limit of 4.
     */
    private void startTestGen(String isMainTestGen) {
        mTestGenBottomSheet = findViewById(R.id.testgenlayoutcontainer);
        testGenViewPager = mTestGenBottomSheet.findViewById(R.id.testgencontainer);
        testGenBooksBottomSheetBehavior = BottomSheetBehavior.from(mTestGenBottomSheet);
        testGenBooksBottomSheetBehavior.setHideable(true);
        testGenBooksBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        testGenBooksBottomSheetBehavior.addBottomSheetCallback(new CustomBottomSheetCallBack());
        adapter = new CustomFragmentAdapter(getSupportFragmentManager());

        if (mTestGenBooksFrag == null) {
            mTestGenBooksFrag = TestGenBooksFragment.newInstance(isMainTestGen, "");
        }
        if (mTestGenChapterFrag == null) {
            mTestGenChapterFrag = TestGenChapterFragment.newInstance(isMainTestGen, "");
        }
        if (mTestGenMCQTypeFrag == null) {
            mTestGenMCQTypeFrag = TestGenMCQTypeFragment.newInstance(isMainTestGen, "");
        }
        if (mTestGenNumqsFrag == null) {
            mTestGenNumqsFrag = new TestGenNumqsFragment();
        }

        adapter.addFragment(mTestGenBooksFrag, "");
        adapter.addFragment(mTestGenChapterFrag, "");
        adapter.addFragment(mTestGenMCQTypeFrag, "");
        adapter.addFragment(mTestGenNumqsFrag, "");

        testGenViewPager.setPagingEnabled(false);

        testGenViewPager.setAdapter(adapter);
        testGenViewPager.setOffscreenPageLimit(4);
    }

    /**
     * Locks swiping once the sheet is fully expanded, when the behaviour is a
     * CustomBottomSheetBehavior; this class has no code that unlocks it.
     */
    class CustomBottomSheetCallBack extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(@NonNull final View view, int newState) {
            // once fully expanded, stop the sheet from being swiped away
            if (newState == BottomSheetBehavior.STATE_EXPANDED && testGenBooksBottomSheetBehavior instanceof CustomBottomSheetBehavior) {
                ((CustomBottomSheetBehavior) testGenBooksBottomSheetBehavior).setSwipeLocked(true);
            }
        }

        @Override
        public void onSlide(@NonNull final View view, final float v) {
        }
    }

    /**
     * Parses a server date into a Joda LocalDateTime. Text containing UTC uses the Date.toString
     * layout, with a second try using the short zone pattern; anything else must match
     * yyyy-MM-dd'T'HH:mm:ss'Z'. Null or empty gives now. Callers first turn # into the time colon.
     */
    private LocalDateTime stringToDate(String date) {
        //formatting the dateString to convert it into a Date
        LocalDateTime dateTime;
        if (date != null && !date.isEmpty()) {
            if (date.contains("UTC")) {
                try {
                    DateTimeFormatter utcFormatter = DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss zzz yyyy");
                    dateTime = LocalDateTime.parse(date, utcFormatter);
                } catch (IllegalArgumentException e) {
                    DateTimeFormatter utcFormatter = DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss z yyyy");
                    dateTime = LocalDateTime.parse(date, utcFormatter);
                }
            } else {
                DateTimeFormatter sdf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
                dateTime = LocalDateTime.parse(date, sdf);
            }
        } else {
            dateTime = LocalDateTime.now();
        }
        return dateTime;
    }

    /**
     * Removes both download receivers; an IllegalArgumentException from unregistering is caught
     * and logged.
     */
    private void unRegisterDownloadReceivers() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(videoDownloadProgressReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(videoDownloadReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onPostExecute: Receivers are not registered", e);
        }
    }

    /**
     * Tells the server a section was opened, then saves that section as the last-read record in
     * prefs as JSON. The record is marked synced only after a successful server call; a failed
     * call or no network still saves it as unsynced. Nothing is saved when the list in use,
     * shareable notes or sections, is null or empty.
     */
    private void updateSectionAccess(String nodeId, int position, boolean shareableStatus) {
        boolean status = new InternetConnectionChecker().isNetworkConnected(this);
        if (status) {
            // mBook and mChapterid must be set, that is, a book and chapter chosen in the
            // spinners, before this runs.
            new LibraryApi().updateChapterAccess(mBook.getID(), mChapterid, nodeId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject result, int responseCode) {
                    Log.d(TAG, "update chapter access result: " + result.toString());
                    Log.d(TAG, "update chapter access result: " + responseCode);
                    if (lastReadModel == null) {
                        lastReadModel = new LastReadModel();
                    }
                    if (shareableStatus) {
                        if (mBookNotesList != null) {
                            if (mBookNotesList.size() > 0) {
                                lastReadModel.setBook(mBook);
                                lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                                lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getShareableNotes());
                                lastReadModel.setChapterPosition(selectedChapter);
                                lastReadModel.setSectionPosition(position);
                                lastReadModel.setReference(mBookNotesList.get(position).getReference());
                                lastReadModel.setRescName(mBookNotesList.get(position).getRescName());
                                // Section ids must be numeric, since Integer.valueOf throws
                                // otherwise.
                                lastReadModel.setSectionId(Integer.valueOf(mBookNotesList.get(position).getID()));
                                lastReadModel.setType("sectionRead");
                                lastReadModel.setChapterId(mChapterid);
                                lastReadModel.setChapterName(chapterName);
                                lastReadModel.setLastReadTime(System.currentTimeMillis());
                                lastReadModel.setSynced(true);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        if (mBookSectionList != null) {
                            if (mBookSectionList.size() > 0) {
                                lastReadModel.setBook(mBook);
                                lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                                lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getNotes());
                                lastReadModel.setChapterPosition(selectedChapter);
                                lastReadModel.setSectionPosition(position);
                                lastReadModel.setReference(mBookSectionList.get(position).getReference());
                                lastReadModel.setRescName(mBookSectionList.get(position).getRescName());
                                lastReadModel.setSectionId(Integer.valueOf(mBookSectionList.get(position).getID()));
                                lastReadModel.setType("sectionRead");
                                lastReadModel.setChapterId(mChapterid);
                                lastReadModel.setChapterName(chapterName);
                                lastReadModel.setLastReadTime(System.currentTimeMillis());
                                lastReadModel.setSynced(true);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    String gson = new GsonBuilder().serializeNulls().create().toJson(lastReadModel);
                    Log.d(TAG, "last read: " + gson);
                    // The last-read record is stored under a single prefs key; each save replaces
                    // the one before.
                    sharedPrefs.setUserLastReadBook(gson);
                }

                @Override
                public void onWSResultFailed(String result, int responseCode) {
                    Log.e(TAG, "error while updating chapter access result: " + responseCode);
                    if (lastReadModel == null) {
                        lastReadModel = new LastReadModel();
                    }
                    if (shareableStatus) {
                        if (mBookNotesList != null) {
                            if (mBookNotesList.size() > 0) {
                                lastReadModel.setBook(mBook);
                                lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                                lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getShareableNotes());
                                lastReadModel.setChapterPosition(selectedChapter);
                                lastReadModel.setSectionPosition(position);
                                lastReadModel.setReference(mBookNotesList.get(position).getReference());
                                lastReadModel.setRescName(mBookNotesList.get(position).getRescName());
                                lastReadModel.setSectionId(Integer.valueOf(mBookNotesList.get(position).getID()));
                                lastReadModel.setType("sectionRead");
                                lastReadModel.setChapterId(mChapterid);
                                lastReadModel.setChapterName(chapterName);
                                lastReadModel.setLastReadTime(System.currentTimeMillis());
                                lastReadModel.setSynced(false);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        if (mBookSectionList != null) {
                            if (mBookSectionList.size() > 0) {
                                lastReadModel.setBook(mBook);
                                lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                                lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getNotes());
                                lastReadModel.setChapterPosition(selectedChapter);
                                lastReadModel.setSectionPosition(position);
                                lastReadModel.setReference(mBookSectionList.get(position).getReference());
                                lastReadModel.setRescName(mBookSectionList.get(position).getRescName());
                                lastReadModel.setSectionId(Integer.valueOf(mBookSectionList.get(position).getID()));
                                lastReadModel.setType("sectionRead");
                                lastReadModel.setChapterId(mChapterid);
                                lastReadModel.setChapterName(chapterName);
                                lastReadModel.setLastReadTime(System.currentTimeMillis());
                                lastReadModel.setSynced(false);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    String gson = new GsonBuilder().serializeNulls().create().toJson(lastReadModel);
                    Log.d(TAG, "last read: " + gson);
                    sharedPrefs.setUserLastReadBook(gson);
                }
            });
        } else {
            if (lastReadModel == null) {
                lastReadModel = new LastReadModel();
            }
            if (shareableStatus) {
                if (mBookNotesList != null && mBookNotesList.size() > 0) {
                    lastReadModel.setBook(mBook);
                    lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                    lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getShareableNotes());
                    lastReadModel.setChapterPosition(selectedChapter);
                    lastReadModel.setSectionPosition(position);
                    lastReadModel.setReference(mBookNotesList.get(position).getReference());
                    lastReadModel.setRescName(mBookNotesList.get(position).getRescName());
                    lastReadModel.setSectionId(Integer.valueOf(mBookNotesList.get(position).getID()));
                    lastReadModel.setType("sectionRead");
                    lastReadModel.setChapterId(mChapterid);
                    lastReadModel.setChapterName(chapterName);
                    lastReadModel.setLastReadTime(System.currentTimeMillis());
                    lastReadModel.setSynced(false);
                } else {
                    return;
                }
            } else {
                if (mBookSectionList != null && mBookSectionList.size() > 0) {
                    lastReadModel.setBook(mBook);
                    lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                    lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getNotes());
                    lastReadModel.setChapterPosition(selectedChapter);
                    lastReadModel.setSectionPosition(position);
                    lastReadModel.setReference(mBookSectionList.get(position).getReference());
                    lastReadModel.setRescName(mBookSectionList.get(position).getRescName());
                    lastReadModel.setSectionId(Integer.valueOf(mBookSectionList.get(position).getID()));
                    lastReadModel.setType("sectionRead");
                    lastReadModel.setChapterId(mChapterid);
                    lastReadModel.setChapterName(chapterName);
                    lastReadModel.setLastReadTime(System.currentTimeMillis());
                    lastReadModel.setSynced(false);
                } else {
                    return;
                }
            }
            String gson = new GsonBuilder().serializeNulls().create().toJson(lastReadModel);
            Log.d(TAG, "last read: " + gson);
            sharedPrefs.setUserLastReadBook(gson);
        }
    }

    /**
     * Adds the selected institute book to the user's currently reading list.
     */
    public void addInstituteBookToUserCurrentlyReading(String bookId, WonderBook Book, boolean isPackageBookAvailable, List<WonderBook> packageIdList) {
        try {
            isInstituteActive = true;
            showHideLoader(true);

            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.addBookToCurrentlyReading(Book.getID(), instituteBatchId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int status) {
                    showHideLoader(false);
                    // Outcomes: Failed with Book already exists opens the book at once. Any other
                    // failure shows the message. added reloads the batch and shows the Start
                    // Reading sheet after 500 ms. No license left checks the waiting-list
                    // position.
                    if (jsonObject.optString("status").equalsIgnoreCase("Failed") || jsonObject.optString("status").contains("error")) {
                        if (jsonObject.optString("status").equalsIgnoreCase("Failed") && jsonObject.optString("message").contains("Book already exists")) {
                            checkPackageBookAndBookPrice(bookId, Book, isPackageBookAvailable, packageIdList);
                        } else {
                            customSnackBar.show(jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                        }
                    } else {
                        if (jsonObject.optString("message").equalsIgnoreCase("added")
                                && !(jsonObject.length() == 0 && jsonObject.toString().equals("{}"))) {
                            getInstituteBooks(instituteBatchId);
                            new Handler().postDelayed(() -> {
                                showBottomSheetFroBookOperation("AddBook", "", bookId, Book, isPackageBookAvailable, packageIdList);
                            }, 500);
                        } else if (jsonObject.optString("message").equalsIgnoreCase("No license left")) {
                            checkBookWaitingListPosition(bookId, Book, isPackageBookAvailable, packageIdList);
                        } else {
                            customSnackBar.show(jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onWSResultFailed(String string, int errorCode) {
                    Utils.showErrorToast(LibraryActivity.this, errorCode);
                    showHideLoader(false);
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e("LibraryActivity", "getBookContent", e);
        }
    }

    /**
     * Puts the book on the batch's waiting list. A non-empty reply without a failure status shows
     * the AddQueue sheet; a failure shows the server's message or a generic one.
     */
    public void addInstituteBookToUserQueue(String bookId, WonderBook Book, boolean isPackageBookAvailable, List<WonderBook> packageIdList) {
        try {
            isInstituteActive = true;
            showHideLoader(true);

            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.addBookToQueue(Book.getID(), instituteBatchId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int status) {
                    showHideLoader(false);
                    if (jsonObject.optString("status").equalsIgnoreCase("Failed") || jsonObject.optString("status").equalsIgnoreCase("error")) {
                        if (jsonObject.has("message")) {
                            customSnackBar.show(jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                        } else {
                            customSnackBar.show("Something went wrong, Please try after some time.", Snackbar.LENGTH_SHORT);
                        }
                    } else if (!(jsonObject.length() == 0 && jsonObject.toString().equals("{}"))) {
                        showBottomSheetFroBookOperation("AddQueue", "", bookId, Book, isPackageBookAvailable, packageIdList);
                    }
                }

                @Override
                public void onWSResultFailed(String string, int errorCode) {
                    Utils.showErrorToast(LibraryActivity.this, errorCode);
                    showHideLoader(false);
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e("LibraryActivity", "getBookContent", e);
        }
    }

    /**
     * Asks where the book would stand in the waiting list. addToQueue shows the position sheet,
     * Already Exist says the book is already queued, and any other reply queues the book directly.
     * An empty reply shows its message or a generic one.
     */
    public void checkBookWaitingListPosition(String bookId, WonderBook Book, boolean isPackageBookAvailable, List<WonderBook> packageIdList) {
        try {
            isInstituteActive = true;
            showHideLoader(true);

            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.getWaitingListPosition(Book.getID(), instituteBatchId, instituteId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int status) {
                    showHideLoader(false);
                    if (!(jsonObject.length() == 0 && jsonObject.toString().equals("{}"))) {
                        if (jsonObject.has("message") && jsonObject.optString("message").equalsIgnoreCase("addToQueue") && !jsonObject.optString("booksQueueDtl").equalsIgnoreCase("Already Exist")) {
                            //Show book position and confirmation.
                            showBottomSheetFroBookOperation("AddQueueWithPos", jsonObject.optString("queuePosition"), bookId, Book, isPackageBookAvailable, packageIdList);
                        } else if (jsonObject.has("booksQueueDtl") && jsonObject.optString("booksQueueDtl").equalsIgnoreCase("Already Exist")) {
                            customSnackBar.show("This book is already present in your waiting list.", Snackbar.LENGTH_SHORT);
                        } else {
                            addInstituteBookToUserQueue(bookId, Book, isPackageBookAvailable, packageIdList);
                        }
                    } else {
                        if (jsonObject.has("message")) {
                            customSnackBar.show(jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                        } else {
                            customSnackBar.show("Something went wrong, Please try after some time.", Snackbar.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onWSResultFailed(String string, int errorCode) {
                    Utils.showErrorToast(LibraryActivity.this, errorCode);
                    showHideLoader(false);
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e("LibraryActivity", "getBookContent", e);
        }
    }

    /**
     * Entry point when a book tile is tapped. The checks run in this order: a return-book tap goes
     * to the package or price path, an institute book is first added to currently reading, a book
     * flagged isBookAccessed shows its package sheet, and anything else opens the chapter list
     * directly. isBookAccessed is passed on as the package flag.
     */
    public void getBookDetailsById(String bookId, Context context, int bookPrice, WonderBook Book, boolean isBookAccessed, List<WonderBook> packageIdList, boolean isInstituteBook, boolean isReturnBookClicked) {


        try {
            this.isReturnBookClicked = isReturnBookClicked;
            if (isReturnBookClicked) {
                checkPackageBookAndBookPrice(bookId, Book, isBookAccessed, packageIdList);
            } else if (isInstituteBook) { //if book isInstituteBook that selected so will add the book to user currently reading
                addInstituteBookToUserCurrentlyReading(bookId, Book, isBookAccessed, packageIdList);
            } else if (isBookAccessed) {
                String bookUrl = "";
                try {
                    bookUrl = ApiConfig.bookCoverUrl + "&fileName=" + Book.getDisplayImage() + "&id=" + Book.getID();
                    JSONObject obj = new JSONObject(Book.getISBN());
                    String showInLibrary = obj.optString("showInLibrary");
                    List<WonderBook> newList = new ArrayList<>();
                    // Same ordering as in checkPackageBookAndBookPrice: the parent first, then
                    // package book i-1 at position i.
                    if (showInLibrary.contains("Yes")) {
                        for (int i = 0; i <= packageIdList.size(); i++) {
                            if (i == 0) {
                                newList.add(i, Book);
                            } else
                                newList.add(i, packageIdList.get(i - 1));
                        }
                        showBottomSheetDialog(newList, Book.getTitle(), bookUrl);
                    } else {
                        showBottomSheetDialog(packageIdList, Book.getTitle(), bookUrl);
                    }

                } catch (Exception e) {
                    showBottomSheetDialog(packageIdList, Book.getTitle(), bookUrl);
                    e.printStackTrace();
                }


            } else {
                if (sourcePage.equalsIgnoreCase("BookDetails") && bookIdAdded.equalsIgnoreCase(Book.getID())) {
                    onBackPressed();
                } else {
                    JSONArray jsonArray = new JSONArray();
                    Intent chapterActivity = new Intent(this, ChaptersListActivity.class);
                    chapterActivity.putExtra("library book", Book);
                    chapterActivity.putExtra("IS_RETURN_BOOK", isReturnBookClicked);
                    chapterActivity.putExtra("isInstituteBook", isInstituteBook);
                    int l = 0;
                    // Same notice handling as navigateToChapterListActivity: matches move into
                    // updatedChapter and k steps back after each removal.
                    for (int k = 0; k < notificationStrings.size(); k++) {
                        try {
                            JSONObject jsonObject = new JSONObject(notificationStrings.get(k));
                            if (bookId.equals(jsonObject.getString("bookId"))) {
                                l = k;
                                notificationStrings.remove(l);
                                jsonArray.put(jsonObject);
                                k--;
                            }
                        } catch (JSONException e) {
                            Log.e("LibraryActivity", "error while getting notification object", e);
                        }
                    }

                    if (jsonArray.length() > 0)
                        chapterActivity.putExtra("updatedChapter", jsonArray.toString());
                    WonderPublishApplication.analyticsEnabled = false;
                    if (isnewUI) {
                        chapterActivity.putExtra("SHOW_NEW_HEADER", true);
                        chapterActivity.putExtra("FROM_SCREEN", "WSLibrary");
                    }
                    isBookOpened = true;

                    // Appends this book to the stored recent-read ids in the personal view only,
                    // the same way navigateToChapterListActivity does.
                    if (!(sharedPrefs.getUserRecentReadBooks() == null) && !sharedPrefs.getUserRecentReadBooks().isEmpty() && !isInstituteActive) {
                        JSONArray existingBookJsonArray = new JSONArray(sharedPrefs.getUserRecentReadBooks());

                        readBookList.clear();
                        for (int i = 0; i <= existingBookJsonArray.length(); i++) {
                            if (i == existingBookJsonArray.length())
                                readBookList.add(i, Book.getID());
                            else
                                readBookList.add(i, existingBookJsonArray.get(i).toString());
                        }
                    } else if (sharedPrefs.getUserRecentReadBooks().isEmpty() && !isInstituteActive) {
                        readBookList.add(0, Book.getID());
                    }
                    sharedPrefs.setUserRecentReadBooks(readBookList.toString());

                    startActivity(chapterActivity);
                    if (isnewUI) {
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("LibraryActivity", "getBookDetailsById", e);
        }
    }

    /**
     * Looks up price, list price and status, then opens the chapter list with them. An empty
     * reply, or a status code other than 200, uses 0.0 for both prices. A published status makes a
     * zero-price book count as free in navigateToChapterListActivity.
     */
    public void getBookDetailsForPrice(String bookId, WonderBook Book) {

        try {
            isInstituteActive = isInstituteActive;
            showHideLoader(true);
            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.getBookPriceDetails(bookId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int status) {
                    try {
                        showHideLoader(false);
                        if (jsonObject.length() == 0 && jsonObject.toString().equals("{}")) {
                            insBookPrice = "0.0";
                            mBookDisplayPrice = "0.0";
                        } else if (status == 200) {
                            bookStatus = jsonObject.optString("status");
                            isPublishedBook = bookStatus.equalsIgnoreCase("published");
                            if (jsonObject.optString("price") != null)
                                insBookPrice = jsonObject.optString("price");
                            if (jsonObject.optString("listPrice") != null)
                                mBookDisplayPrice = jsonObject.optString("listPrice");
                        } else {
                            insBookPrice = "0.0";
                            mBookDisplayPrice = "0.0";
                        }
                        navigateToChapterListActivity(bookId, Book, insBookPrice, mBookDisplayPrice, isPublishedBook);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onWSResultFailed(String string, int errorCode) {
                    Utils.showErrorToast(LibraryActivity.this, errorCode);
                    showHideLoader(false);
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e("LibraryActivity", "getBookContent", e);
        }


    }

    @Override
    public void controlLibraryLoader(boolean haveToShow) {
        showHideLoader(haveToShow);
    }

    /**
     * Starts a quiz. Offline, only a quiz without a test start date runs, from locally held data.
     * Online, a call made before server time is known saves the request and replays it through
     * getCurrentTime. Once time is known, the quiz is looked up in chapterElementsList and its
     * data fetched, opening the practice screen or, when the data has examMst, the instruction
     * screen for result code 321.
     */
    public void checkType(String activityType, String chapterTitle, String bookId, int chapterId, String quizId, boolean shopView, boolean mhasTestStartDate, boolean isReTake, boolean isScheduledTest) {
        InternetConnectionChecker internetConnectionChecker = new InternetConnectionChecker();
        // A quiz counts as a re-attempt when its id appears in the stored attempted list with
        // commas around it.
        boolean isReAttempt = sharedPrefs.getAttemptedQuizIds().contains("," + quizId + ",");

        if (!(internetConnectionChecker.isNetworkConnected(this)) && !(mhasTestStartDate)) {
            showHideLoader(true);
            QuizRepository quizMeLibraryRepository = new QuizRepository();
            WonderPublishApplication app = WonderPublishApplication.getInstance();
            // Shop quizzes read SLOT_ONE and library quizzes SLOT_ZERO.
            UserBookCollection slotUrl = shopView ? app.getSlot(WonderPublishApplication.SLOT_ONE) : app.getSlot(WonderPublishApplication.SLOT_ZERO);
            quizMeLibraryRepository.getQuizData(slotUrl, quizId, true, shopView, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int status) {
                    showHideLoader(false);
                    startPractice(activityType, jsonObject.toString(), bookId, chapterId, quizId, shopView, isReAttempt);
                }

                @Override
                public void onWSResultFailed(String string, int errorCode) {
                    showHideLoader(false);
                    customSnackBar.showError(errorCode);
                }
            });

        } else if (internetConnectionChecker.isNetworkConnected(this)) {
            if (!isServerTimeAvailable) {
                // remember the selection and retry once the server time is known
                customSnackBar.show("Syncing test timing. please wait...", Snackbar.LENGTH_LONG);
                selectedActivityType = activityType;
                selectedQuizId = quizId;
                mBookID = bookId;
                this.mhasTestStartDate = mhasTestStartDate;
                mChapterid = "" + chapterId;
                getCurrentTime(true);
            } else {
                selectedQuizId = "";
                this.mhasTestStartDate = false;
                selectedActivityType = "";
                // A quiz id not in chapterElementsList starts nothing.
                for (int i = 0; i < chapterElementsList.size(); i++) {
                    if (chapterElementsList.get(i).getId().equalsIgnoreCase(quizId)) {
                        if (chapterElementsList.get(i).getTestStartDate() != null && !chapterElementsList.get(i).getTestStartDate().isEmpty()
                                && !chapterElementsList.get(i).getTestStartDate().equalsIgnoreCase("null")) {
                            if (!isServerTimeAvailable) {
                                customSnackBar.show("Syncing test timing. please try again.", Snackbar.LENGTH_LONG);
                                return;
                            }
                        }
                        ChapterElementsModel selectedChapter = chapterElementsList.get(i);
                        showHideLoader(true);
                        QuizRepository quizMeLibraryRepository = new QuizRepository();
                        WonderPublishApplication app = WonderPublishApplication.getInstance();
                        UserBookCollection slotUrl = shopView ? app.getSlot(WonderPublishApplication.SLOT_ONE) : app.getSlot(WonderPublishApplication.SLOT_ZERO);
                        quizMeLibraryRepository.getQuizData(slotUrl, quizId, true, shopView, new WSResultListener() {
                            @Override
                            public void onWSResultSuccess(JSONObject jsonObject, int status) {
                                showHideLoader(false);
                                // No examMst, or a null one, means plain practice; otherwise the
                                // data is saved in prefs for the instruction screen to read.
                                if (!jsonObject.has("examMst") || jsonObject.optString("examMst") == null || jsonObject.optString("examMst").equalsIgnoreCase("null")) {
                                    startPractice(activityType, jsonObject.toString(), bookId, chapterId, quizId, shopView, isReAttempt);
                                } else {
                                    Intent intent = new Intent(LibraryActivity.this, TestInstructionActivity.class);
                                    WonderPrefs.getInstance(LibraryActivity.this).setQuizInstructionJson(jsonObject);
                                    intent.putExtra("jsonData", true);
                                    intent.putExtra("bookId", bookId);
                                    intent.putExtra("chapterId", chapterId);
                                    intent.putExtra("shopView", shopView);
                                    intent.putExtra("chapterId", chapterId);
                                    intent.putExtra("chapterName", chapterName);
                                    intent.putExtra("quizId", quizId);
                                    intent.putExtra("isReAttempt", isReAttempt);
                                    intent.putExtra("SHOW_NEW_HEADER", true);
                                    // # stands for the time colon in stored dates, and the UTC
                                    // marker is removed.
                                    intent.putExtra("testResultDate", selectedChapter.getTestResultDate().replace("#", ":").replace("UTC", ""));
                                    if (WonderPrefs.getInstance(LibraryActivity.this).getDeepLink() != null && !WonderPrefs.getInstance(LibraryActivity.this).getDeepLink().toString().isEmpty())
                                        WonderPrefs.getInstance(LibraryActivity.this).setDeepLink(null);
                                    try {
                                        startActivityForResult(intent, 321);
                                    } catch (Exception ex) {
                                        Log.e("LibraryActivity", "Exception while opening Test Instruction: ", ex);

                                    }

                                }
                            }

                            @Override
                            public void onWSResultFailed(String failedVal, int errorCode) {
                                customSnackBar.showError(errorCode);
                                showHideLoader(false);
                            }
                        });
                        break;
                    }

                }
            }
        } else {
            Toast.makeText(this, "Please connect to internet to attempt test.", Toast.LENGTH_SHORT).show();
            showHideLoader(false);
        }
    }

    /**
     * Index into the elements of the last chapter response; an out-of-range index throws.
     */
    public ChapterElementsModel getChapterElementModel(int position) {
        return chapterElementsModelList.get(position);
    }

    /**
     * Called with the download API address; remembers the element and asks for confirmation only
     * when online.
     */
    public void downloadVideo(String apiUrl, ChapterElementsModel chapterElementsModel) {
        if (new ConnectionChecker().isNetworkAvailable(this)) {
            downloadingChapterElementsModel = chapterElementsModel;
            showDownloadConfirmationAlert(apiUrl, chapterElementsModel);
        } else {
            customSnackBar.show("No network available.", "OK", Snackbar.LENGTH_SHORT, () -> {
                //do nothing.
            });
        }
    }

    /* Get data of recently read */
    public void getLastReadBooks() {
        // Fetches the server's last-read list when online. When a saved record exists and decodes,
        // only the server list is kept in prefs. Otherwise a record is built from the first server
        // entry and saved in its place. The recent-read strip is then rebuilt from stored ids
        // whether or not the device is online.
        try {
            if (new InternetConnectionChecker().isNetworkConnected(getBaseContext())) {

                if (checkPendingLastReadUpdate()) {
                    new LastReadBooksApi().fetchLastReadBooks(new WSResultListener() {
                        @Override
                        public void onWSResultSuccess(JSONObject response, int responseCode) {
                            if (sharedPrefs.getUserLastReadBook() != null && !sharedPrefs.getUserLastReadBook().isEmpty()) {
                                lastReadBook = new GsonBuilder().serializeNulls().create().fromJson(sharedPrefs.getUserLastReadBook(), LastReadModel.class);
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
                                        JSONObject lastReadObject = booksArray.getJSONObject(0);


                                        LastReadModel lastRead = new LastReadModel();

                                        // Only entries whose resourceId is "0" fill in book,
                                        // chapter, type, title and time; any other entry is saved
                                        // as a LastReadModel with default fields.
                                        if (lastReadObject.getString("resourceId") != null && lastReadObject.getString("resourceId").equalsIgnoreCase("0")) {
                                            // book stays unset when the id is not in the personal
                                            // list; when several chapters match, the last one's
                                            // index is kept.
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
                                        Gson gson1 = new GsonBuilder().serializeNulls().create();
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
                                    // getJSONObject(0) throws on an empty list, so the
                                    // JSONException catch logs and no record is saved.
                                    JSONObject lastReadObject = booksArray.getJSONObject(0);
                                    LastReadModel lastRead = new LastReadModel();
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
                                    Gson gson2 = new GsonBuilder().serializeNulls().create();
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
                                lastReadBook = new GsonBuilder().serializeNulls().create().fromJson(sharedPrefs.getUserLastReadBook(), LastReadModel.class);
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

                                        LastReadModel lastRead = new LastReadModel();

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
                                        Gson gson1 = new GsonBuilder().serializeNulls().create();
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
                                    LastReadModel lastRead = new LastReadModel();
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
                                    try {
                                        Gson gson2 = new GsonBuilder().serializeNulls().create();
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
            // Runs without waiting for the request above, so it uses ids stored earlier. A stored
            // [] or empty value hides the strip.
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

    /**
     * The only place isnewUI is set: a Type extra selects the new layout.
     */
    @Override
    protected int getLayoutResource() {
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
            libraryRepository.fetchLibraryBooks(isFrom, new WSBookResultListener() {
                @Override
                public void onWSBookResultSuccess(List<WonderBook> books, int responseCode) {
                    try {
                        WonderPublishApplication.getInstance().setSlot(new UserBookCollection(books), WonderPublishApplication.SLOT_ZERO);

                        if (librarySwipeRefresh != null) {
                            librarySwipeRefresh.setRefreshing(false);
                        }
                        displayLibraryBookList();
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

    /**
     * Package book taps go straight to the price lookup for Book.
     */
    public void getPackageBookDetailsById(String bookId, Context context, int from, WonderBook Book ) {
        try {
            getBookDetailsForPrice( Book.getID(), Book);
        } catch (Exception e) {
            Log.e("LibraryActivity", "getBookDetailsById", e);
        }
    }

    /* Check the state of recycler view */
    public boolean isRecyclerComputingOrScrolling() {
        // True when the content list is missing, or when it is computing its layout and not idle.
        if(myContentRecyclerView == null || (myContentRecyclerView.isComputingLayout() && myContentRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)) {
            return true;
        }else
            return false;
    }

    /* Action on Back Press */
    @Override
    public void onBackPressed() {

        if (bottomSheetBehavior != null && (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                bottomSheetBehavior.getPeekHeight() > 0)) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (testGenBooksBottomSheetBehavior != null && testGenBooksBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            closeSingleChapTestGen();
        } else {
            super.onBackPressed();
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
                            // A database handle is opened and closed for each book in the
                            // response.
                            UserDatabase mUserDB = new UserDatabase(LibraryActivity.this, "WonderLibraryUserDB");
                            mUserDB.open();
                            if (mUserDB.getBook(bookObj.get("id").toString()) != null)
                                list.add(mUserDB.getBook(bookObj.get("id").toString()));
                            mUserDB.close();
                        } catch (JSONException e) {
                            Log.e("LibraryActivity", "JSONException", e);
                        }
                    }

                    if (list.size() > 0) {
                        if (mTestGenBooksFrag != null) {
                            mTestGenBooksFrag.onTestGenertorResponse(list);
                        } else {
                            mTestGenBooksFrag = new TestGenBooksFragment();
                            mTestGenBooksFrag.onTestGenertorResponse(list);
                        }
                    } else {
                        customSnackBar.show("No books with quiz were found in your library.", "OK",
                                Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
                        closeSingleChapTestGen();
                    }
                }

                @Override
                public void onWSResultFailed(String errorMsg, int responseCode) {
                    if (responseCode == 401)
                        showSessionTimeOutDialog(() -> {
                            SignOutHelper signOutHelper = new SignOutHelper(LibraryActivity.this, null, null, "");
                        });

                    Utils.showErrorToast(LibraryActivity.this, responseCode);
                    onBottomSheetBack();
                }
            });
        } else {
            customSnackBar.show("Please connect to internet first", Snackbar.LENGTH_SHORT);
        }
    }

    /* Action on Back Pressed from BottomSheet */
    @Override
    public void onBottomSheetBack() {
        if (testGenViewPager != null) {
            if (testGenViewPager.getCurrentItem() == 0) {
                if (testGenBooksBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    testGenBooksBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            } else if (testGenTypeSkip && testGenDiffLevelSkip) {
                // both skipped: from page 3 go back two pages at once
                if (testGenViewPager.getCurrentItem() == 3) {
                    testGenViewPager.setCurrentItem(testGenViewPager.getCurrentItem() - 2);
                } else
                    testGenViewPager.setCurrentItem(testGenViewPager.getCurrentItem() - 1);
            } else {
                testGenViewPager.setCurrentItem(testGenViewPager.getCurrentItem() - 1);
            }
        }
    }

    /* Callback on Close Test Generator Bottom Sheet */
    @Override
    public void onBottomSheetClose() {
        closeSingleChapTestGen();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mContext = this;
            if (getIntent().getStringExtra("Added_Book_Id") != null) {
                bookIdAdded = getIntent().getStringExtra("Added_Book_Id");
            }
            if (isnewUI) {
                pageTitle = findViewById(R.id.pageTitle);
                btnBack = findViewById(R.id.btnBack);
                setUpToolBar();
                initNewUI();
            }
            else
                init();
            new BottomNavigation(mContext, this, (TabLayout) findViewById(R.id.bottom_navigation_tabLayout));
            DisplayLibrary();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_filter_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; returning false lets SearchView still show any
                // suggestions. The old layout filters its fragment's list, the new one its grid.
                if (mLibraryFragment != null)
                    mLibraryFragment.filterBooks(newText);
                else if (mEbbokAdapter != null) {
                    // Example: query bio matches Biology Part 1 and Microbiology.
                    List<WonderBook> all = isInstituteActive ? instituteBookList : mLibraryBookList, found = new ArrayList<>();
                    for (WonderBook book : all)
                        if (book.getTitle().toLowerCase().contains(newText.toLowerCase())) found.add(book);
                    mEbbokAdapter.setBooks(newText.isEmpty() ? all : found, isInstituteActive);
                    mEbbokAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        BookContentActivity.quizJsonData = null;
        unRegisterDownloadReceivers();
        super.onDestroy();
    }

    @Override
    public void onBottomSheetNext(List mTestGenBooks, final String strNext) {
        mTestGenBooksList = mTestGenBooks;
        if (testGenViewPager != null) {
        switch (strNext){
            case "testgenbooks":
                if (mTestGenBooksList != null && mTestGenBooksList.size() > 0) {
                    if (mTestGenChapterFrag != null)
                        mTestGenChapterFrag.onTestGenertorResponse(null);
                    onChapterListRequest();
                } else {
                    showTopSnackBar("Please select a book.");
                }

                break;
            case "testgenchapters":

                if (mTestGenBooksList != null && mTestGenBooksList.size() > 0) {

                    // Earlier type and level choices are reset before the types load.
                    QuizTypeStore.setTestType("");
                    QuizTypeStore.setDifficulty("");
                    onTestGenQuesTypeRequest(mTestGenBooksList);
                    testGenViewPager.setCurrentItem(2, true);
                    if (mTestGenChapterFrag != null) {
                        TestGenMCQTypeFragment.selectedType = null;
                        mTestGenMCQTypeFrag.onTestGenertorResponse(mTestGenBooksList);
                    }
                } else {
                    showTopSnackBar("Please select a chapter.");
                }
                break;
            case "testgentypes":
                if (QuizTypeStore.getTestType() != null && !QuizTypeStore.getTestType().equalsIgnoreCase("")) {
                    if (QuizTypeStore.getDifficulty() != null && !QuizTypeStore.getDifficulty().equalsIgnoreCase("")) {
                        // preset the question count matching the chosen difficulty level
                        for (int i = 0; i < testQuestions.size(); i++) {
                            try {
                                if(QuizTypeStore.getDifficulty().equalsIgnoreCase(testQuestions.get(i).getString("diffLevel"))){
                                    TestGenNumqsFragment.setupQuestionValue(testQuestions.get(i).getString("count"));
                                    break;
                                }
                            } catch (JSONException e) {
                                Log.e("LibraryActivity", "JSONException",e);
                            }
                        }
                        testGenViewPager.setCurrentItem(3, true);
                    } else {
                        showTopSnackBar("Please select difficulty level.");
                    }
                } else {
                    showTopSnackBar("Please select test type.");
                }
                break;
            case "testgenqnums":
                    ArrayList<String> chapId = QuizTypeStore.getChapterIds();
                    // Chapter ids chosen in the chapters step, joined with commas.
                    String ids = StringUtils.join(chapId,',');

                    TestQuizTypesApi testGeneratorController = new TestQuizTypesApi();
                    testGeneratorController.requestTestGenerator(ids, QuizTypeStore.getTestType(), QuizTypeStore.getDifficulty(), QuizTypeStore.getQuestionCount(), new WSResultListener() {
                        @Override
                        public void onWSResultSuccess(JSONObject response, int status_code) {

                            try {

                                JSONArray testGenResponse = ServerResponseProcessingEngine.getJsonArray(response, "results");
                                JSONArray testGenChaptersResponse = ServerResponseProcessingEngine.getJsonArray(response, "chaptersList");
                                String isPassage = response.optString("isPassage");

                                Intent intent = new Intent(LibraryActivity.this, PracticeActivity.class);
                                // Passage tests carry the passage text to the practice screen as
                                // an extra.
                                if(isPassage.equalsIgnoreCase("true")){
                                    intent.putExtra("testGenPassage", response.optString("passage"));
                                }
                                Log.d("ServerRespProcess: ", "is passage: " + isPassage);
                                intent.putExtra("testGenIsPassage", isPassage);

                                intent.putExtra("testGen", "testGen");
                                intent.putExtra("testGenData", testGenResponse.toString());
                                intent.putExtra("testGenChaptersData", testGenChaptersResponse.toString());

                                String primaryName = WonderPublishApplication.getInstance().getDataManager().getUserName();
                                String secondaryName = WonderPublishApplication.getInstance().getDataManager().getUserEmail();
                                // The name shown is the user name, else the email, else the word
                                // user.
                                if (primaryName != null && !primaryName.equalsIgnoreCase("")) {
                                    intent.putExtra("userName", primaryName);
                                } else if (secondaryName != null && !secondaryName.equalsIgnoreCase("")) {
                                    intent.putExtra("userName", secondaryName);
                                } else {
                                    intent.putExtra("userName", "user");
                                }
                                // The generator is closed before the test screen opens.
                                closeSingleChapTestGen();
                                showHideLoader(false);
                                startActivity(intent);
                            } catch (Exception e) {
                                customSnackBar.show("Problem while creating Test, Pleae try again later.", Snackbar.LENGTH_SHORT);
                                showHideLoader(false);
                                Log.e("LibraryActivity", e.getMessage());
                                showTopSnackBar("Problem while generating test");
                                showHideLoader(false);
                            }
                        }

                        @Override
                        public void onWSResultFailed(String status_message, int status_code) {
                            if (status_code == 401){
                                showSessionTimeOutDialog(new LoginSessionDialogInterface() {
                                    @Override
                                    public void onOKClicked() {
                                        new SignOutHelper(LibraryActivity.this, null, null, "");
                                    }
                                });
                            }
                            customSnackBar.showError(status_code);
                            showHideLoader(false);
                        }

                    });
                break;
            default:
                break;
        }
        }
    }

    @Override
    public void onChapterListRequest(){
        getChapterList(mTestGenBooksList, "all");
    }

    /**
     * Handles taps in the content list. QA opens practice, KeyValues opens revision, MCQ actions
     * start, learn or rank a quiz, Notes opens the reader, web links open the web view, and videos
     * play offline, stream or play as audio. Most branches log an analytics event and mark the
     * resource seen.
     */
    public void onItemClicked(final ChapterElementsModel chapterDetail, final String actionType, final int chapterPosition, final int resourcePosition) {
        // Map the resource type to the branch that handles it; unknown types do nothing
        int i = -1;
        switch (chapterDetail.getResType()) {
            case "QA":
                i = 0;
                break;

            case "KeyValues":
                i = 1;
                break;

            case "Multiple Choice Questions":
                i = 2;
                break;

            case "Notes":
                i = 3;
                break;

            case "Reference Web Links":
                i = 4;
                break;

            case "Reference Videos":
                i = 5;
                break;

            case "Show Related Videos":
                i = 6;
                break;

            case "Show Solutions":
                i = 7;
                break;

            case "Show Work Sheet":
                i = 8;
                break;

            case "Show previous year paper":
                i = 9;
                break;
        }
        switch (i) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                bundle.putString("QA_ID", "QuizId" + ": " + chapterDetail.getId());
                bundle.putString("FROM_SHOP", "From_Shop: false");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_qa");
                FirebaseAnalytics.getInstance(this).logEvent("Book_Open_QA", bundle);

                HashMap<String, String> map = new HashMap<>();
                map.put("id", chapterDetail.getId());
                map.put("resId", chapterDetail.getId());
                map.put("fromTab", "all");
                map.put("actionName", "practice");
                map.put("viewFrom", "");
                RequestQueue requestQueue = new RequestQueue();
                requestQueue.logResourceAction(map);

                Intent practice = new Intent(LibraryActivity.this, PracticeActivity.class);
                practice.putExtra("activityType", chapterDetail.getResName());
                practice.putExtra("bookId", chapterDetail.getBookId());
                practice.putExtra("chapterid", chapterDetail.getTopicId());
                // For QA resources, resLink holds the quiz id.
                practice.putExtra("quizId", chapterDetail.getResLink());
                practice.putExtra("shopview", false);
                practice.putExtra("quizType", "QA");
                practice.putExtra("resId", chapterDetail.getId());
                practice.putExtra("pageContext", "learn");
                practice.putExtra("SHOW_NEW_HEADER", true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    practice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(practice);

                resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);

                break;

            case 1:
                Bundle bundle2 = new Bundle();
                bundle2.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                bundle2.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                bundle2.putString("REVISION_ID", "RevisionId" + ": " + chapterDetail.getId());
                bundle2.putString("FROM_SHOP", "From_Shop: false");
                bundle2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_revision");
                FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Revision", bundle2);

                HashMap<String, String> map2 = new HashMap<>();
                map2.put("id", chapterDetail.getId());
                map2.put("resId", chapterDetail.getId());
                map2.put("fromTab", "all");
                map2.put("actionName", "revision");
                map2.put("viewFrom", "");
                RequestQueue requestQueue2 = new RequestQueue();
                requestQueue2.logResourceAction(map2);

                Intent rev = new Intent(this, RevisionActivity.class);
                rev.putExtra("quizId", chapterDetail.getId());
                rev.putExtra("type", chapterDetail.getResType());
                rev.putExtra("title", chapterDetail.getResName());
                rev.putExtra("chapterName", chapterDetail.getTopicName());
                rev.putExtra("resId", chapterDetail.getId());
                rev.putExtra("syllabus", chapterDetail.getSyllabus());
                rev.putExtra("chapterId", chapterDetail.getTopicId());
                rev.putExtra("SHOW_NEW_HEADER", true);
                rev.putExtra("chapterDetail", chapterDetail);
                startActivity(rev);

                resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);

                break;

            case 2:
                switch (actionType) {
                    case "PRACTICE NOW":
                    case "RE-ATTEMPT":
                    case "TAKE TEST": {

                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                        bundle1.putString("QUIZ_ID", "QuizId" + ": " + chapterDetail.getId());
                        bundle1.putString("FROM_SHOP", "From_Shop: false");
                        bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_practice");
                        FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Practice", bundle1);

                        String testStartDate = "";
                        if (chapterDetail.getTestStartDate() != null) {
                            testStartDate = chapterDetail.getTestStartDate().replace("#", ":");
                        }
                        // A timed quiz starts only between its start and end times by server
                        // clock. Example: a start later than server time shows Cannot start test
                        // before time, and an end before it shows This test has expired.
                        if (!testStartDate.isEmpty()) {
                            String testEndDate = chapterDetail.getTestEndDate().replace("#", ":");
                            org.joda.time.LocalDateTime startTime = stringToDate(testStartDate);
                            org.joda.time.LocalDateTime endTime = stringToDate(testEndDate);

                            org.joda.time.LocalDateTime currentTime = ServerTimeHelper.getInstance().getCurrentTime();

                            boolean isTestStart = currentTime.isBefore(startTime);
                            boolean isTestEnd = currentTime.isAfter(endTime);

                            if (isTestStart) {
                                customSnackBar.show("Cannot start test before time.", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                                });
                                return;
                            } else if (isTestEnd) {
                                customSnackBar.show("This test has expired", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                                });
                                return;
                            }
                        }

                        // topicId holds the chapter id and must be numeric for parseInt.
                        checkType(chapterDetail.getResType(), chapterDetail.getResLink(), chapterDetail.getBookId(), Integer.parseInt(chapterDetail.getTopicId()), chapterDetail.getId(), false, isNotNullorEmpty(chapterDetail.getTestStartDate()), false, true);
                        break;
                    }
                    case "LEARN": {

                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                        bundle1.putString("QUIZ_ID", "QuizId" + ": " + chapterDetail.getId());
                        bundle1.putString("FROM_SHOP", "From_Shop: false");
                        bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_learn");
                        FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Learn", bundle1);

                        openLearn(chapterDetail, true);
                        resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                        break;
                    }
                    case "SHOW RANK": {

                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                        bundle1.putString("QUIZ_ID", "QuizId" + ": " + chapterDetail.getId());
                        bundle1.putString("FROM_SHOP", "From_Shop: false");
                        bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_show_rank");
                        FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Show_Rank", bundle1);

                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("id", chapterDetail.getId());
                        map1.put("resId", chapterDetail.getId());
                        map1.put("fromTab", "all");
                        map1.put("actionName", "rank");
                        map1.put("viewFrom", "");
                        RequestQueue requestQueue1 = new RequestQueue();
                        requestQueue1.logResourceAction(map1);

                        Intent ranklistIntent = new Intent(this, RankActivity.class);
                        ranklistIntent.putExtra("bookId", chapterDetail.getBookId());
                        ranklistIntent.putExtra("testSeriesBook", true);
                        ranklistIntent.putExtra("resId", chapterDetail.getId());
                        ranklistIntent.putExtra("SHOW_NEW_HEADER", true);
                        startActivity(ranklistIntent);
                        resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                        break;
                    }
                }

                break;

            case 3:
                Bundle bundle3 = new Bundle();
                bundle3.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                bundle3.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                bundle3.putString("RES_ID", "ResId" + ": " + chapterDetail.getId());
                bundle3.putString("FROM_SHOP", "From_Shop: false");
                bundle3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_read");
                FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Read_All_Tab", bundle3);

                startReading(chapterDetail);
                break;

            case 4:
                Bundle bundle4 = new Bundle();
                bundle4.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                bundle4.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                bundle4.putString("RES_ID", "ResId" + ": " + chapterDetail.getId());
                bundle4.putString("FROM_SHOP", "From_Shop: false");
                bundle4.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_solution");
                FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Solution", bundle4);

                handleWebClicked(chapterDetail);
                resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                break;

            case 5:
                ConnectionChecker connectionChecker = new ConnectionChecker();
                String videoPath = "";
                // A downloaded copy is used only for the WATCH NOW action.
                if (downloadedVideoMap.containsKey(chapterDetail.getId())) {
                    videoPath = downloadedVideoMap.get(chapterDetail.getId());
                }
                String resLink = "";
                if (videoPath != null && !videoPath.isEmpty() && actionType.equalsIgnoreCase("WATCH NOW")) {
                    stopAudio();
                    Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                    Intent watchOfflineVideo = new Intent(LibraryActivity.this, CustomPlayerActivity.class);
                    watchOfflineVideo.putExtra("videoUrl", resLink);
                    watchOfflineVideo.putExtra("shopView", false);
                    watchOfflineVideo.putExtra("intent", "videos");
                    watchOfflineVideo.putExtra("resLink", resLink);
                    watchOfflineVideo.putExtra("playOffline", true);
                    watchOfflineVideo.putExtra("videoPath", videoPath);
                    watchOfflineVideo.putExtra("chapterDetail", chapterDetail);
                    watchOfflineVideo.putExtra("SHOW_NEW_HEADER", true);
                    startActivity(watchOfflineVideo);
                } else {
                    if (connectionChecker.isNetworkAvailable(this)) {

                        Bundle bundle5 = new Bundle();
                        bundle5.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                        bundle5.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                        bundle5.putString("RES_ID", "ResId" + ": " + chapterDetail.getId());
                        bundle5.putString("FROM_SHOP", "From_Shop: false");
                        bundle5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_video");
                        FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Video", bundle5);

                        if (actionType.isEmpty()) {

                        } else if (actionType.equalsIgnoreCase("LISTEN NOW")) {
                            // Audio is offered only for resources using the custom player; for
                            // others LISTEN NOW does nothing.
                            if (chapterDetail.getVideoPlayer() != null && chapterDetail.getVideoPlayer().equalsIgnoreCase("custom")) {
                                UserDatabase dbAccess = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
                                dbAccess.open();
                                WonderBook book = dbAccess.getBook(chapterDetail.getBookId());
                                // shopView2 stays true only when the book has a real offer price;
                                // null, empty, the text null or 0.0 make it false. The local book
                                // is tried first, then the cached copy.
                                boolean shopView2 = true;
                                if (book != null) {
                                    if (book.getOfferPrice() == null || book.getOfferPrice().isEmpty() || book.getOfferPrice().equalsIgnoreCase("null") || book.getOfferPrice().equalsIgnoreCase("0.0")) {
                                        shopView2 = false;
                                    }
                                } else {
                                    WonderBook book2 = dbAccess.getCachedBook(chapterDetail.getBookId());
                                    if (book2.getOfferPrice() == null || book2.getOfferPrice().isEmpty() || book2.getOfferPrice().equalsIgnoreCase("null") || book2.getOfferPrice().equalsIgnoreCase("0.0")) {
                                        shopView2 = false;
                                    }
                                }
                                dbAccess.close();
                                String startTime = "";
                                if (chapterDetail.getTestStartDate() != null && !chapterDetail.getTestStartDate().isEmpty() && !chapterDetail.getTestStartDate().equalsIgnoreCase("null")) {
                                    startTime = chapterDetail.getTestStartDate().replace("#", ":");
                                }
                                // A resource without a start time gets its audio link at once; a
                                // timed one only after its start has passed by server time.
                                if (startTime == null || startTime.isEmpty()) {
                                    final String[] link = new String[1];
                                    // The deep link's query names the book, chapter and resource,
                                    // the AUDIOLINK type, the paid flag, the chapter index and the
                                    // source tab.
                                    final String url = String.format(
                                            ApiConfig.baseUrl + getResources().getString(R.string.resource_deep_link) + "bookId=%s&chapterId=%s&resId=%s&resType=%s&resPaid=%s&boughtBook=%s&chapterIndex=%s&fromAudio=%s&fromScreen=%s&chapterName=%s&id=%s", chapterDetail.getBookId(), chapterDetail.getTopicId(), chapterDetail.getId(), "AUDIOLINK", shopView2, false, selectedChapter, true, "allTab", chapterDetail.getTopicName(), chapterDetail.getId());
                                    customSnackBar.show("Preparing Audio Channel", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {

                                    });
                                    // Firebase shortens the link asynchronously. The audio service
                                    // starts in the completion handler, with the long URL kept in
                                    // link[0] if shortening fails.
                                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                                            .setLink(Uri.parse(url))
                                            .setDomainUriPrefix("https://audio-links.example")
                                            .setAndroidParameters(
                                                    new DynamicLink.AndroidParameters.Builder("com.example.reader")
                                                            .build())
                                            .setIosParameters(
                                                    new DynamicLink.IosParameters.Builder(getString(R.string.ios_package_name))
                                                            .setAppStoreId(getString(R.string.ios_app_store_id))
                                                            .build())
                                            .buildShortDynamicLink()

                                            .addOnCompleteListener(task -> {
                                                startYoutubeAudioServiceA(link, LibraryActivity.this, chapterDetail, false, chapterPosition, resourcePosition, url, task);
                                                customSnackBar.show("Audio Channel is ready", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                                                });
                                            });
                                } else {
                                    org.joda.time.LocalDateTime startTimes = stringToDate(startTime);
                                    // A negative remaining time means the start time has passed.
                                    long remainingTime = startTimes.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis();
                                    if (remainingTime < 0) {

                                        final String[] link = new String[1];
                                        final String url = String.format(
                                                ApiConfig.baseUrl + getResources().getString(R.string.resource_deep_link) + "bookId=%s&chapterId=%s&resId=%s&resType=%s&resPaid=%s&boughtBook=%s&chapterIndex=%s&fromAudio=%s&fromScreen=%s&chapterName=%s&id=%s", chapterDetail.getBookId(), chapterDetail.getTopicId(), chapterDetail.getId(), "AUDIOLINK", shopView2, false, selectedChapter, true, "allTab", chapterDetail.getTopicName(), chapterDetail.getId());

                                        customSnackBar.show("Preparing Audio Channel", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                                        });
                                        FirebaseDynamicLinks.getInstance().createDynamicLink()
                                                .setLink(Uri.parse(url))
                                                .setDomainUriPrefix("https://audio-links.example")
                                                .setAndroidParameters(
                                                        new DynamicLink.AndroidParameters.Builder("com.example.reader")
                                                                .build())
                                                .setIosParameters(
                                                        new DynamicLink.IosParameters.Builder(getString(R.string.ios_package_name))
                                                                .setAppStoreId(getString(R.string.ios_app_store_id))
                                                                .build())
                                                .buildShortDynamicLink()
                                                .addOnCompleteListener(task -> {
                                                    startYoutubeAudioServiceB(link, LibraryActivity.this, chapterDetail, false, chapterPosition, resourcePosition, url, task);
                                                    customSnackBar.show("Audio Channel is ready", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                                                    });

                                                });
                                    } else {
                                        customSnackBar.show("Video has not started", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                                        });
                                    }
                                }
                            }

                        } else if (actionType.equalsIgnoreCase("Stop Audio")) {
                            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                            stopAudio();

                        } else if (actionType.equalsIgnoreCase("WATCH NOW")) {

                            // Custom-player videos open CustomMediaPlayer, held back until the
                            // start time when one is set. Others open through a view intent,
                            // falling back to the in-app web view when no app can take it.
                            if (chapterDetail.getVideoPlayer() != null && chapterDetail.getVideoPlayer().equalsIgnoreCase("custom")) {
                                String testStartDate = chapterDetail.getTestStartDate() != null ? chapterDetail.getTestStartDate().replace("#", ":") : null;
                                if (testStartDate != null && !testStartDate.isEmpty()) {
                                    org.joda.time.LocalDateTime startTimes = stringToDate(testStartDate);
                                    long remainingTime = startTimes.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis();
                                    if (remainingTime < 0) {
                                        Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                        stopAudio();
                                        Intent customVideo = new Intent(LibraryActivity.this, CustomMediaPlayer.class);
                                        customVideo.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterDetail.getResLink());
                                        customVideo.putExtra("shopView", false);
                                        customVideo.putExtra("intent", "videos");
                                        customVideo.putExtra("resLink", chapterDetail.getResLink());
                                        customVideo.putExtra("chapterDetail", chapterDetail);
                                        customVideo.putExtra("SHOW_NEW_HEADER", true);
                                        startActivity(customVideo);
                                        resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                                    } else {
                                        customSnackBar.show("Video has not started", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                                        });

                                    }
                                } else {
                                    Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                    stopAudio();
                                    Intent customVideo = new Intent(LibraryActivity.this, CustomMediaPlayer.class);
                                    customVideo.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterDetail.getResLink());
                                    customVideo.putExtra("shopView", false);
                                    customVideo.putExtra("intent", "videos");
                                    customVideo.putExtra("resLink", chapterDetail.getResLink());
                                    customVideo.putExtra("chapterDetail", chapterDetail);
                                    customVideo.putExtra("SHOW_NEW_HEADER", true);
                                    startActivity(customVideo);
                                    resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                                }
                            } else {
                                Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                stopAudio();
                                Intent href = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + chapterDetail.getResLink()));
                                try {
                                    startActivity(href);
                                    resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                                } catch (ActivityNotFoundException noYouTube) {
                                    Intent intent = new Intent(LibraryActivity.this, WebLinkResourceWebView.class);
                                    intent.putExtra("resourceUrl_View", "http://www.youtube.com/watch?v=" + chapterDetail.getResLink());
                                    intent.putExtra("shopView", false);
                                    intent.putExtra("intent", "videos");
                                    intent.putExtra("SHOW_NEW_HEADER", true);
                                    intent.putExtra("chapterDetail", chapterDetail);
                                    startActivity(intent);
                                    resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                                }

                            }
                        }
                    } else {
                        customSnackBar.show("No network available.", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                        });
                    }
                }
                break;

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * After a book was opened in the personal view and nothing was removed, recent reads are
     * re-sorted; after a return-book tap, the current batch is reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            boolean isSortByLastRead = !isDeleteBook && !isInstituteActive;

            if (isBookOpened && isSortByLastRead) {
                sortBooksByLastRead();
            }
            if (isReturnBookClicked) {
                getInstituteBooks(instituteBatchId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartMultipleBooksTestGen() {
        InternetConnectionChecker connectionChecker = new InternetConnectionChecker();
        if (WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil") || !connectionChecker.isNetworkConnected(LibraryActivity.this)) {
            if (!connectionChecker.isNetworkConnected(LibraryActivity.this)) {
                customSnackBar.show("Please connect to internet to access Test Generator", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                });
            } else
                Toast.makeText(LibraryActivity.this, "Please log in to access Test Generator.", Toast.LENGTH_SHORT).show();
            return;
        }
        startTestGen("multiple books");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    public void onTestGenNumqsFragInteraction(Boolean isVisible) {
        showHideLoader(isVisible);
    }

    /**
     * Test-generator type step. Several types show a type choice on page 2. Exactly one type is
     * stored as the choice and the level request follows at once. No types does nothing.
     */
    @Override
    public void onTestGenQuesTypeRequest(List data) {
        TestQuizTypesApi testQuizTypesApi = new TestQuizTypesApi();
        testQuizTypesApi.getTypes(objectListToString(data), new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject responseObj, int responseCode) {
                typeList = ServerResponseProcessingEngine.processTestQuizTypesResponse(responseObj);
                if (typeList.size() > 1) {
                    testGenTypeSkip = false;
                    testGenViewPager.setCurrentItem(2, true);
                    if (mTestGenChapterFrag != null) {
                        TestGenMCQTypeFragment.selectedType = null;
                        mTestGenMCQTypeFrag.onTestGenertorResponse(data);
                    }

                    List<QuizFilterSection> quizFilterSections = new ArrayList<>();
                    QuizFilterSection sections = new QuizFilterSection();
                    sections.setTitle("Select Test Type");
                    sections.setItems(typeList);
                    quizFilterSections.add(sections);
                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(quizFilterSections, "type");
                }
                else if (typeList.size() == 1) {
                    // a single type is chosen automatically and the levels are requested right away
                    testGenTypeSkip = true;
                    QuizTypeStore.setTestType(typeList.get(0));
                    onTestGenQuesLevelRequest(data, typeList.get(0));
                    List<QuizFilterSection> quizFilterSections = new ArrayList<>();
                    QuizFilterSection sections = new QuizFilterSection();
                    sections.setTitle("Select Test Type");
                    sections.setItems(typeList);
                    quizFilterSections.add(sections);
                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(quizFilterSections, "type");
                }

            }

            @Override
            public void onWSResultFailed(String message, int responseCode) {
                if (responseCode == 401) {
                    showSessionTimeOutDialog(() -> {
                        new SignOutHelper(LibraryActivity.this, null, null, "");
                    });
                }
                Utils.showErrorToast(LibraryActivity.this, responseCode);
                onBottomSheetBack();
            }
        });

    }

    @Override
    public void onTestGenQuesLevelRequest(List data, String item) {
        TestQuizTypesApi testQuizTypesApi = new TestQuizTypesApi();
        testQuizTypesApi.getLevels(objectListToString(data), item, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject responseObj, int responseCode) {
                JSONObject jsonObject;
                JSONArray jsonArray = ServerResponseProcessingEngine.getJsonArray(responseObj, "results");
                try {
                    testGenViewPager.setCurrentItem(2, true);
                    if (mTestGenChapterFrag != null) {
                        TestGenMCQTypeFragment.selectedType = null;
                        mTestGenMCQTypeFrag.onTestGenertorResponse(data);
                    }
                    List<QuizFilterSection> quizFilterSections = new ArrayList<>();
                    QuizFilterSection sections = new QuizFilterSection();
                    sections.setTitle("Select Test Type");
                    sections.setItems(typeList);
                    quizFilterSections.add(sections);
                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(quizFilterSections, "type");
                    testQuestions = new ArrayList<>();
                    int i;
                    for (i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        testQuestions.add(jsonObject);
                    }

                } catch (JSONException e) {
                    Log.e("LibraryActivity", e.getMessage());
                }
                List<String> levels = ServerResponseProcessingEngine.processTestQuizLevelsResponse(responseObj);
                if (levels.size() > 1) {
                    testGenDiffLevelSkip = false;
                    List<QuizFilterSection> quizFilterSections = new ArrayList<>();
                    QuizFilterSection sections = new QuizFilterSection();
                    sections.setTitle("Select Difficulty Level");
                    sections.setItems(levels);
                    quizFilterSections.add(sections);
                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(quizFilterSections, "level");
                }
                else if (levels.size() == 1) {
                    // a single level is chosen automatically and the flow moves on
                    testGenDiffLevelSkip = true;
                    QuizTypeStore.setDifficulty(levels.get(0));
                    onBottomSheetNext(null, "testgentypes");
                }
            }

            @Override
            public void onWSResultFailed(String message, int responseCode) {
                if (responseCode == 401) {
                    showSessionTimeOutDialog(() -> {
                        new SignOutHelper(LibraryActivity.this, null, null, "");
                    });
                }
                Utils.showErrorToast(LibraryActivity.this, responseCode);
                onBottomSheetBack();
            }
        });
    }

    /**
     * Adds or removes a resource from the downloading set, registering the receivers when a new
     * download starts and unregistering them when one ends, then updates the row.
     */
    public void setDownloadStatus(String current, boolean isDownloading) {
        if (isDownloading) {
            if (downloadingVideoMap == null)
                downloadingVideoMap = new HashSet<>();
            if (!downloadingVideoMap.contains(current)) {
                downloadingVideoMap.add(current);
                registerDownloadReceivers();
            }
        } else {
            downloadingVideoMap.remove(current);
            unRegisterDownloadReceivers();
        }
        mMycontentAdapter.setDownloadingStatus(current, isDownloading);

    }

    /**
     * Shows or hides the shared loading indicator with an animation.
     */
    public void showHideLoader(Boolean isShow) {
        if (isShow) {
            libraryLoader.smoothToShow();
        } else {
            libraryLoader.smoothToHide();
        }
    }

    /**
     * Redraws the content list when it has an adapter.
     */
    public void refreshList() {
        if (myContentRecyclerView.getAdapter() != null)
            myContentRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Pulls the stored seen list into usedResStr when it has changed, and passes it on when the
     * list adapter is a ChapterAllElementsAdapter.
     */
    public void refreshUsedRes() {
        WonderPrefs wonderPrefs = Wonderslate.getInstance().getDbAccess();
        if (!usedResStr.equalsIgnoreCase(wonderPrefs.getSeenResources())) {
            usedResStr = wonderPrefs.getSeenResources();
            if (myContentRecyclerView.getAdapter() != null && myContentRecyclerView.getAdapter() instanceof ChapterAllElementsAdapter)
                ((ChapterAllElementsAdapter) myContentRecyclerView.getAdapter()).updateUsedResStr(usedResStr);
        }
    }

    @Override
    public void showShop() {
        finish();
    }

    /**
     * Opens practice in learn mode for this quiz; the chapterid extra is the selected chapter
     * index.
     */
    public void openLearn(ChapterElementsModel elementModel, boolean isPlrPlay) {
        Intent intent = new Intent(LibraryActivity.this, PracticeActivity.class);

        intent.putExtra("activityType", elementModel.getResName());
        intent.putExtra("bookId", elementModel.getBookId());
        intent.putExtra("chapterid", selectedChapter);
        intent.putExtra("quizId", elementModel.getId());
        intent.putExtra("shopview", false);
        intent.putExtra("pageContext", "learn");
        intent.putExtra("SHOW_NEW_HEADER", true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Builds the content sections for a chapter response. It parses results into elements and
     * drops DeletedKeyValues, user-created items and repeated ids. Each kept element adds its
     * type's label to filterScetionMap and goes under RECENT when created today, or EARLIER
     * otherwise. Each group is sorted newest first and passed to makeContentView with the kept
     * ids.
     */
    public void setJsonData(JSONObject responsejData, WonderBookChapter chapter,
                            boolean isRecentDataArray, int chapterPosition) {
        final List<String> keys = new ArrayList<>();
        List<PurchaseHistorySectionModel> purchaseHistorySectionModels = new ArrayList<>();
        JSONObject responseObject = responsejData;
        JSONArray jArrayData = responseObject.optJSONArray("results");
        List<String> modelId = new ArrayList<>();
        List<ChapterElementsModel> chapterList = new ArrayList<>();
        chapterElementsModelList = new ArrayList<>();
        if (jArrayData == null)
            return;

        Map<String, List<ChapterElementsModel>> map = new HashMap<>();
        Type t = new TypeToken<List<ChapterElementsModel>>(){}.getType();
        chapterList = (List<ChapterElementsModel>) BookInfoParser.fromJson(jArrayData.toString(), t);
        int i;


        for (i = 0; i < chapterList.size(); i++) {
            try {
                ChapterElementsModel elementModel = chapterList.get(i);
                if (elementModel.getResType().equalsIgnoreCase("DeletedKeyValues")) {
                    continue;
                }
                if (elementModel.getSharing() == null || !elementModel.getSharing().equalsIgnoreCase("createdbyuser")) {
                    if (!modelId.contains(elementModel.getId())) {
                        chapterElementsModelList.add(elementModel); // all the chapters are stored in arraylist
                        modelId.add(elementModel.getId());
                        // DateHelper.format gives a date and a time separated by a space; the date
                        // part is parsed as dd-MMM-yyyy below.
                        String date = DateHelper.format(elementModel.getDateCreated());
                        if(!filterScetionMap.containsKey(elementModel.getResType())){
                            switch (elementModel.getResType()) {
                                case "KeyValues":
                                    filterScetionMap.put("Revision",elementModel.getResType());
                                    break;
                                case "QA":
                                    filterScetionMap.put("QA", elementModel.getResType());
                                    break;
                                case "Reference Videos":
                                    filterScetionMap.put("Videos", elementModel.getResType());
                                    break;
                                case "Reference Web Links":
                                    filterScetionMap.put("WebLink", elementModel.getResType());
                                    break;
                                case "Multiple Choice Questions":
                                    filterScetionMap.put("Test Series", elementModel.getResType());
                                    break;
                                case "Notes":
                                    filterScetionMap.put("Notes", elementModel.getResType());
                                    break;
                                case "Flash cards":
                                    filterScetionMap.put("Flash Cards", elementModel.getResType());
                                    break;
                            }
                        }

                        SimpleDateFormat month_date;
                        // Today at midnight; the parsed date part is also midnight, so the two are
                        // equal only for items created today.
                        Date compareDate = LocalDate.now().toDate();

                        String recentData = "EARLIER";
                        month_date = new SimpleDateFormat("dd-MMM-yyyy");
                        Date datesplit = month_date.parse(date.split(" ")[0]);

                        // items created today go into the "RECENT" section
                        if (datesplit.compareTo(compareDate) == 0) {
                            recentData = "RECENT";
                            isAllTabHasRecentData = true;
                        } else {
                            recentData = "EARLIER";
                        }

                        // Time and date parts are stored separately on the element for display.
                        elementModel.setDisplayTime(date.split(" ")[1]);
                        elementModel.setDisplayDate(date.split(" ")[0]);
                        if (map.containsKey(recentData)) {
                            List<ChapterElementsModel> cList = map.get(recentData);
                            cList.add(elementModel);
                            map.put(recentData, cList);

                        } else {
                            List<ChapterElementsModel> cList = new ArrayList<>();
                            cList.add(elementModel);
                            map.put(recentData, cList);
                        }
                    }
                }

            } catch (ParseException e) {
                Log.e("LibraryActivity", e.getMessage());
            }
        }

        keys.addAll(filterScetionMap.keySet());
        Collections.sort(keys);
        historySectionModelList = new LinkedList<>();
        for (String key : map.keySet()) {
            PurchaseHistorySectionModel purchaseHistorySectionModel = new PurchaseHistorySectionModel();
            purchaseHistorySectionModel.setPurchasedDate(key);
            List<ChapterElementsModel> models = map.get(key);

            final SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

            // newest first
            Collections.sort(models, (o1, o2) -> {
                // Dates that fail to parse are logged and compare as equal, keeping their order.
                try {
                    // Server dates arrive either as "yyyy-MM-ddTHH#mm#ssZ" or in the Date.toString
                    // style; these replacements turn the first into "yyyy-MM-dd HH:mm:ss" for the
                    // sd pattern. The second style is recognised by its UTC zone and parsed
                    // without those replacements.
                    String date = o1.getDateCreated().replace("#", ":");
                    Date d1 = null;
                    if (date.contains("UTC"))
                        d1 = sdf.parse(date);
                    else
                        d1 = sd.parse(date.replace("T", " ").replace("Z", ""));
                    String date2 = o2.getDateCreated().replace("#", ":");
                    Date d2 = null;
                    if (date2.contains("UTC"))
                        d2 = sdf.parse(date2);
                    else
                        d2 = sd.parse(date2.replace("T", " ").replace("Z", ""));
                    return d2.compareTo(d1);
                } catch (ParseException e) {
                    Log.e("LibraryActivity", e.getMessage());
                }
                return 0;
            });

            map.put(key, models);
            purchaseHistorySectionModel.setChapterElementsModels(map.get(key));

            historySectionModelList.add(purchaseHistorySectionModel);
        }
        // Section order comes from reversing the map's key order.
        Collections.reverse(historySectionModelList);
        purchaseHistorySectionModels.addAll(historySectionModelList);

        makeContentView(modelId, purchaseHistorySectionModels);
    }

    /**
     * Asks for confirmation and returns the book through onReturnBookConfirmed; selectedBook is
     * set first for the later steps.
     */
    public void returnBook(WonderBook selectedBook) {
        try {
            this.selectedBook = selectedBook;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Return book!");
            builder.setMessage(this.selectedBook.getTitle() + "\nAre you sure you want to Return this book from your library?");
            builder.setPositiveButton("RETURN", null);
            builder.setNegativeButton("CANCEL", null);
            AlertDialog dialog = builder.create();
            dialog.show();

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Listeners are attached after show, when getButton returns the buttons.
            positiveButton.setOnClickListener(v -> onReturnBookConfirmed(selectedBook, dialog, v));
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(v -> dialog.dismiss());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
    /**
     * Loads the avatar for a signed-in user, whose id is not nil, when an image is stored.
     */
    public void setUserProfile() {
        try {
            if (userImageGlideKey == null)
                userImageGlideKey = new ObjectKey(System.currentTimeMillis());

            if (!WonderPublishApplication.getInstance().getDataManager().getUserId().equalsIgnoreCase("nil")) {
                if (WonderPrefs.getInstance(this).getUserImage() != null) {
                    Glide.with(getApplicationContext()).load(WonderPrefs.getInstance(this).getUserImage())
                            .placeholder(R.drawable.book_cover_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(userImageGlideKey)
                            .into(imageViewUserPointsAvatar);
                    userImageGlideKey = null;
                }
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
    /**
     * Shows a package's books in a dialog sheet with the parent's title and cover. Callers pass
     * the parent book's title as the second argument, and the cover falls back to a placeholder.
     */
    public void showBottomSheetDialog(List<WonderBook> relatedBooks, String parentBookId, String parentBookCoverImgurl) {
        try {
            final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_package_book, null);
            textViewPackageBookParentBookName = view.findViewById(R.id.textView_package_book_parent_title);
            packageBookCoverImage = view.findViewById(R.id.packagebookcoverimagelibrary);

            packageBookRecyclerView = view.findViewById(R.id.recyclerView_package_book);
            packageBookRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            packageBookAdapter = new PackageBookAdapter(this, relatedBooks);
            packageBookRecyclerView.setAdapter(packageBookAdapter);
            textViewPackageBookParentBookName.setText("" + parentBookId);

            Glide.with(this)
                    .load(parentBookCoverImgurl)
                    .placeholder(R.drawable.book_cover_placeholder)
                    .error(R.drawable.book_cover_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(packageBookCoverImage);

            BottomSheetDialog sheetDialog = new BottomSheetDialog(this);
            sheetDialog.setContentView(view);
            sheetDialog.show();
        } catch (Exception e) { e.printStackTrace(); }

    }
    /**
     * Fills and expands the operation sheet for AddQueue, AddQueueWithPos, AddBook or Return.
     * message is the queue position for AddQueueWithPos, and operationMessage, selectedBook,
     * isChildBook and relatedBooks are handed to the primary button. An unknown id keeps the texts
     * from the last sheet shown.
     */
    public void showBottomSheetFroBookOperation(String id, String message, String operationMessage,

                                                final WonderBook selectedBook, final boolean isChildBook, final List<WonderBook> relatedBooks) {
        try {
            disableView.setVisibility(View.VISIBLE);
            if (id.equalsIgnoreCase("AddQueue")) {
                textViewSheetTitle.setText("Your Book is added to the Waiting list.");
                textViewSheetMessage.setVisibility(View.GONE);
                buttonSheetpossitive.setText("Check Waiting List");
                buttonSheetNagative.setVisibility(View.GONE);
            } else if (id.equalsIgnoreCase("AddQueueWithPos")) {
                textViewSheetTitle.setText("Hey! This book is already issued to another student.");
                textViewSheetMessage.setVisibility(View.VISIBLE);
                textViewSheetMessage.setText("Don't worry! You can still add this book to your waiting list and we will notify you soon.\n" +
                        "Your waiting number #" + message);
                buttonSheetpossitive.setText("Add book to Waiting list");
                buttonSheetNagative.setVisibility(View.GONE);
            } else if (id.equalsIgnoreCase("AddBook")) {
                textViewSheetTitle.setText("Your Book has been added to Your Currently Reading");
                textViewSheetMessage.setVisibility(View.GONE);
                buttonSheetpossitive.setText("Start Reading");
                buttonSheetNagative.setVisibility(View.GONE);
            } else if (id.equalsIgnoreCase("Return")) {
                textViewSheetTitle.setText("Thanks! You’ve successfully returned the\n" +
                        "book.");
                textViewSheetMessage.setVisibility(View.VISIBLE);
                textViewSheetMessage.setText("Feel free to check other books to keep your learning\n" +
                        "game!");
                buttonSheetpossitive.setText("View Library");
                buttonSheetNagative.setVisibility(View.VISIBLE);
            }
            buttonSheetpossitive.setOnClickListener(v -> onBottomSheetPrimaryClicked(operationMessage, selectedBook,
                    isChildBook, relatedBooks, v));
            buttonSheetNagative.setOnClickListener(view -> onBottomSheetCancelClicked(view));
            imageViewClosePopup.setOnClickListener(view -> onBottomSheetCloseClicked(view));
            bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Confirms removal of a book. The positive button goes to onRemoveBookConfirmed, which reads
     * the selectedBook set here.
     */
    public void showDeleteAlertDialog(WonderBook selectedBook){
        try {
            this.selectedBook = selectedBook;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Delete book!");
            builder.setMessage(this.selectedBook.getTitle() + "\n\nAre you sure you want to remove this book from library?");
            builder.setPositiveButton("DELETE", null);
            builder.setNegativeButton("CANCEL", null);
            AlertDialog dialog = builder.create();
            dialog.show();

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> onRemoveBookConfirmed(dialog, v));
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(v -> dialog.dismiss());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void controlNotificationLoader(boolean status) {

    }

    @Override
    public void libraryLoginBottomSheet() {

    }

    @Override
    public void loaderControlProfile(boolean display) {

    }

    /**
     * Opens a Notes resource in the reader, as shareable when it was created by the user.
     */
    public void startReading(ChapterElementsModel conceptChapter) {
        // The index is looked up by resource ID among the chapter's sections and used as the
        // list position in startContentReader.
        int readIndex = getNotesIndex(conceptChapter.getId());
        Boolean userCreated = false;
        if (conceptChapter.getSharing() != null && !conceptChapter.getSharing().equalsIgnoreCase("null") && !conceptChapter.getSharing().isEmpty()) {
            if (conceptChapter.getSharing().equalsIgnoreCase("createdbyuser")) {
                userCreated = true;
            }
        }
        if (userCreated) {
            startContentReader(readIndex, "shareable", conceptChapter);

        } else {
            startContentReader(readIndex, "", conceptChapter);
        }
    }

    /**
     * Builds the reader intent for the section at position. Ordinary sections come from
     * mBookSectionList; shareable ones take the resource id from mLibraryBookList and the link and
     * name from mBookNotesList. It marks the section seen, flags it updated when a change notice
     * names it, records the section access and opens the reader.
     */
    public void startContentReader(int position, String typeString, ChapterElementsModel conceptChapterDetail) {
        Intent readContent = new Intent(LibraryActivity.this, ReadChapterActivity.class);
        Date startDate = new Date();
        if (typeString == null || typeString.equalsIgnoreCase("null") || typeString.isEmpty()) {
            if ("pdf".equalsIgnoreCase(mBookSectionList.get(position).getFileType()))
                readContent.putExtra("fileType","pdf");
            try {
                // The finally block adds the id again only if it is not yet in the stored seen
                // list with commas around it.
                sharedPrefs.addSeenResource(mBookSectionList.get(position).getID());
                refreshList();
            } catch (Exception e) {
                Log.e("LibraryActivity", "Failed updating used resources", e);
            } finally {
                if (!sharedPrefs.getSeenResources().contains("," + mBookSectionList.get(position).getID() + ",")) {
                    sharedPrefs.addSeenResource(mBookSectionList.get(position).getID());
                }
            }
            readContent.putExtra(WhitelabelApplication.resIdKey, mBookSectionList.get(position).getID());
            readContent.putExtra(WhitelabelApplication.resLinkKey, mBookSectionList.get(position).getReference());
            readContent.putExtra(WhitelabelApplication.resNameKey, mBookSectionList.get(position).getRescName());
            readContent.putExtra("book", mBook);
            readContent.putExtra("selectedChapter", selectedChapter);
            readContent.putExtra("selectedReadSection", position);
            readContent.putExtra("shopView", false);
            readContent.putExtra("notesAvailable", mBookSectionList.size());
        } else {
            if (typeString.equalsIgnoreCase("shareable")) {
                if (mLibraryBookList.get(position).getFileType() != null
                        && !mLibraryBookList.get(position).getFileType().equalsIgnoreCase("null")
                        && !mLibraryBookList.get(position).getFileType().isEmpty())
                    readContent.putExtra("fileType","pdf");

                try {
                    sharedPrefs.addSeenResource(mLibraryBookList.get(position).getID());
                    refreshList();
                } catch (Exception e) {
                    Log.e("LibraryActivity", "Failed updating used resources", e);
                } finally {
                    if (!sharedPrefs.getSeenResources().contains("," + mLibraryBookList.get(position).getID() + ",")) {
                        sharedPrefs.addSeenResource(mLibraryBookList.get(position).getID());
                    }
                }
                readContent.putExtra(WhitelabelApplication.resIdKey, mLibraryBookList.get(position).getID());
                readContent.putExtra(WhitelabelApplication.resLinkKey, mBookNotesList.get(position).getReference());
                readContent.putExtra(WhitelabelApplication.resNameKey, mBookNotesList.get(position).getRescName());
                readContent.putExtra("book", mBook);
                readContent.putExtra("selectedChapter", selectedChapter);
                readContent.putExtra("selectedReadSection", position);
                readContent.putExtra("shopView", false);
                readContent.putExtra("notesAvailable", mBookNotesList.size());
            } else {
                if ("pdf".equalsIgnoreCase(mBookSectionList.get(position).getFileType()))
                    readContent.putExtra("fileType","pdf");
                try {
                    sharedPrefs.addSeenResource(mBookSectionList.get(position).getID());
                    refreshList();
                } catch (Exception e) {
                    Log.e("LibraryActivity", "Failed updating used resources", e);
                } finally {
                    if (!sharedPrefs.getSeenResources().contains("," + mBookSectionList.get(position).getID() + ",")) {
                        sharedPrefs.addSeenResource(mBookSectionList.get(position).getID());
                    }
                }
                readContent.putExtra(WhitelabelApplication.resIdKey, mBookSectionList.get(position).getID());
                readContent.putExtra(WhitelabelApplication.resLinkKey, mBookSectionList.get(position).getReference());
                readContent.putExtra(WhitelabelApplication.resNameKey, mBookSectionList.get(position).getRescName());
                readContent.putExtra("book", mBook);
                readContent.putExtra("selectedChapter", selectedChapter);
                readContent.putExtra("selectedReadSection", position);
                readContent.putExtra("shopView", false);
                readContent.putExtra("notesAvailable", mBookSectionList.size());
            }
        }
        Date endDate = new Date();
        Log.e("LibraryActivity", "time taken to open read: " + TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate.getTime()));

        if (WonderPrefs.getInstance(this).getDeepLink() != null && !WonderPrefs.getInstance(this).getDeepLink().toString().isEmpty()) {
            WonderPrefs.getInstance(this).setDeepLink(null);
        }
        if (notificationStrings != null && notificationStrings.size() > 0) {
            for (int i = 0; i < notificationStrings.size(); i++) {
                try {
                    JSONObject jsonObj = new JSONObject(notificationStrings.get(i));
                    if (jsonObj.has("resId")) {
                        if (jsonObj.getString("resId").equalsIgnoreCase(mBookSectionList.get(position).getID())) {
                            readContent.putExtra("updated", true);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("LibraryActivity","JSONException",e);
                }
            }
        }
        readContent.putExtra("SHOW_NEW_HEADER", true);
        readContent.putExtra("chapterDetail", conceptChapterDetail);
        // the server's last-read list (the Last Read sort) learns of the section opened
        boolean shareable = "shareable".equalsIgnoreCase(typeString);
        // The same list and position decide which section id is reported to the server.
        updateSectionAccess((shareable ? mBookNotesList : mBookSectionList).get(position).getID(), position, shareable);
        startActivity(readContent);
    }

    @Override
    public void onFragmentInteraction(String action) {

    }

    /**
     * Deletes a removed book's local files and records off the main thread. Then, on the main
     * thread, it confirms, clears a last-read record that points at that book and reloads the
     * library.
     */
    private class RemoveBook extends AsyncTask<List<WonderBook>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<WonderBook>... params) {

            // detectBooksData must run first, because deleteBooksData walks the folder list it
            // builds.
            detectBooksData(params[0]);
            deleteBooksData();

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                customSnackBar.show("Book has been deleted successfully.", Snackbar.LENGTH_SHORT);
                // From now on onResume no longer re-sorts by last read.
                isDeleteBook = true;
                progressDialog.setCancelable(true);
                progressDialog.dismiss();
                // Only a saved last-read record for this same book is cleared and loaded again
                // from the server.
                if (selectedBook != null && lastReadBook != null && lastReadBook.getBook() != null && lastReadBook.getBook().getID().equalsIgnoreCase(selectedBook.getID())) {
                    sharedPrefs.setUserLastReadBook("");
                    getLastReadBooks();
                }
                InternetConnectionChecker connectionChecker = new InternetConnectionChecker();
                // Reloads from the server when online, otherwise from stored data.
                getBookContentNew(connectionChecker.isNetworkConnected(getBaseContext()));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onChildFragmentInteraction(Uri uri) {

    }

    @Override
    public void onTestGenFragmentInteraction(Uri uri) {

    }

    @Override
    public void onStartSingleChapterTestGen() {

    }

    @Override
    public void onStartMultipleChaptersTestGen() {

    }

    @Override
    public void onTestGenNumqsRequest() {

    }

    /**
     * Stops the audio service only when it is running, clears the current track and redraws the
     * list.
     */
    public void stopAudio() {
        if (AudioPlayerService.playerActive) {
            Intent stopIntent = new Intent(this, AudioPlayerService.class);
            stopIntent.setAction("Stop_Service");
            Util.startForegroundService(this, stopIntent);
            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
            if (myContentRecyclerView.getAdapter() != null)
                myContentRecyclerView.getAdapter().notifyDataSetChanged();
            refreshList();
        }
    }
}
