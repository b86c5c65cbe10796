package com.android.whitelabels.Views.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.Adapters.EbookContentAdapter;
import com.android.whitelabels.Views.Adapters.MyContentAdapter;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.helpers.ServerTimeHelper;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Library screen that hosts LibraryFragment and receives callbacks from the user-books and
 * test-generator fragments. It switches between the My Content and Ebooks tabs, and between the
 * self view and the institute view, whose book lists are kept separately.
 */
public class LibraryActivity extends BaseActivity implements LibraryFragment.OnFragmentInteractionListener,
        UserBooksFragment.OnFragmentInteractionListener, TestGeneratorFragment.OnFragmentInteractionListener,
        TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener,
        TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener {

    private AVLoadingIndicatorView libraryLoader;
    private LibraryFragment mLibraryFragment;
    private SwipeRefreshLayout librarySwipeRefresh;
    private Toolbar libraryToolbar;
    private TextView libRefreshBtn;
    private LinearLayout layoutBottomSheet;
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout bottomSheetBookOperation;
    private TextView textViewSheetTitle;
    private TextView textViewSheetMessage;
    private TextView buttonSheetpossitive;
    private TextView buttonSheetNagative;
    private BottomSheetBehavior bottomSheetBehaviorBookOpt;

    private CustomFragmentAdapter adapter;
    private ProgressBar loadingPB;

    RelativeLayout Emptylayout;
    private List<WonderBook> mLibraryBookList = new ArrayList<>();
    AppCompatSpinner booksSpinner, typeSpinner, sortSpinner;
    private WonderBook mBook;
    RecyclerView myContentRecyclerView, EbookRecyclerView;
    LinearLayout lltMyContentBody, lltEbookBody;
    private RelativeLayout layoutRecentReads;
    private RelativeLayout ballonHeaderRootView;
    private LinearLayout layoutSelf;
    private LinearLayout layoutCheckQueue;
    private EbookContentAdapter mEbbokAdapter;
    private MyContentAdapter mMycontentAdapter;

    private BroadcastReceiver videoDownloadReceiver;
    private BroadcastReceiver videoDownloadProgressReceiver;

    private String usedResStr;
    private HashMap<String, String> downloadedVideoMap;
    WonderPrefs sharedPrefs;
    private ArrayAdapter sortAdapter;
    private AppCompatSpinner instituteSpinner;
    private final List<WonderBook> instituteBookList = new ArrayList<>();
    /**
     * Stays empty until an institute batch is chosen. It is passed to getInstituteBooks on every
     * scroll-triggered page load.
     */
    private String instituteBatchId = "";
    private boolean isInstituteActive = false;
    private boolean isSorted = false;
    private NestedScrollView layoutContainer;
    private boolean isMySelfActivi = false;

    private LinearLayout layoutSelfInstitute;

    WSTextView TxtMyContent, TxtEbooks;
    RecyclerView recentReadRecyclerView;
    private ImageView imageViewUserPointsAvatar;
    private TextView textviewMySelf;
    private String sourcePage = "";
    /**
     * Page numbers start at 1 and only go up, one step each time the scroll reaches the bottom in
     * institute mode.
     */
    private int loadPageNo = 1;
    private boolean isLoadMoreBook = true;
    private android.app.ProgressDialog progressDialog;

    private TextView libemptyLayouttextview;

    private RelativeLayout layoutMoreBooks;
    private TextView textViewAllBook;
    private View viewLine;

    private FrameLayout disableView;
    private ImageView imageViewClosePopup;
    private WonderBook selectedBook;

    private void init() {
        libraryLoader = findViewById(R.id.libraryLoader);
        libraryToolbar = findViewById(R.id.library_toolbar);
        // The toolbar title, back icon and refresh button are set up only when no action bar
        // exists yet. If one is already present, the refresh button gets no click listener here.
        if (getSupportActionBar() == null) {
            setSupportActionBar(libraryToolbar);
            // If the action bar is still null, init returns early, so the fragment and the
            // swipe-refresh listener are not set up either.
            if (getSupportActionBar() == null) {
                return;
            }
            getSupportActionBar().E("Library");
            getSupportActionBar().w(true);

            getSupportActionBar().A(R.drawable.abc_ic_ab_back_material);

            libRefreshBtn = findViewById(R.id.libraryRefreshBtn);

            libRefreshBtn.setOnClickListener(view -> onRefreshButtonClick(view));
        }
        mLibraryFragment = new LibraryFragment();
        getSupportFragmentManager().k().q(R.id.libraryBody, mLibraryFragment).i();

        // SetUP the SwiperRefreshLayout
        librarySwipeRefresh = findViewById(R.id.swipeToRefreshLayout);
        librarySwipeRefresh.setOnRefreshListener(() -> onSwipeRefresh());
    }

    private void initNewUI() {
        try {
            ServerTimeHelper.getInstance().initialize();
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

            // SOURCE_PAGE is read only when Added_Book_Id is also present. Otherwise sourcePage
            // keeps its empty default.
            if (getIntent() != null && getIntent().getStringExtra("Added_Book_Id") != null) {
                sourcePage = getIntent().getStringExtra("SOURCE_PAGE");
            }
            layoutBottomSheet = findViewById(R.id.bottom_sheet_package_book);
            sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
            sheetBehavior.o0(new BottomSheetBehavior.BottomSheetCallback() {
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
            bottomSheetBehaviorBookOpt.o0(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // The dimming view is shown only while the book-operation sheet is expanded
                    // and hidden when it collapses. Other states leave its visibility as it is.
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            disableView.setVisibility(View.GONE);
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            bottomSheetBehaviorBookOpt.A0(BottomSheetBehavior.STATE_EXPANDED);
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
                    lltMyContentBody.setVisibility(View.VISIBLE);
                    lltEbookBody.setVisibility(View.GONE);
                    TxtMyContent.setTextColor(getResources().getColor(R.color.white));
                    TxtEbooks.setTextColor(getResources().getColor(R.color.textviewunselect));
                    // The active tab is drawn at 14 and the inactive one at 12. The Ebooks
                    // listener changes only colours, so sizes stay as this listener last set them.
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

                    // A null or empty list shows the empty layout. This listener never hides
                    // Emptylayout again once it is shown.
                    if (mLibraryBookList != null && mLibraryBookList.size() > 0) {
                        EbookRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        Emptylayout.setVisibility(View.VISIBLE);
                        EbookRecyclerView.setVisibility(View.GONE);
                    }
                }
            });

            // Posted, so the listener is attached on a later pass of the main loop, after the
            // adapter below has been set.
            sortSpinner.post(() -> setupSortSpinnerListener());

            sortAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_dropdown_item, Arrays.asList("Sort by", "Last Read", "A - Z(Title)", "Z - A(Title)"));
            sortSpinner.setAdapter(sortAdapter);

            instituteSpinner.post(() -> onInstituteSpinnerReady());

            // The self view starts selected: the queue and all-books views are hidden, and the
            // self layout is highlighted with white text.
            layoutCheckQueue.setVisibility(View.GONE);
            textViewAllBook.setVisibility(View.GONE);
            layoutSelf.setBackgroundResource(R.drawable.shadow_full_curved_layout_primrary_bg);
            isMySelfActivi = true;
            instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library);
            textviewMySelf.setTextColor(androidx.core.content.a.d(this, R.color.white));

            layoutSelf.setOnClickListener(view -> onSelfLayoutClick(view));

            layoutCheckQueue.setOnClickListener(view -> onCheckQueueClick(view));

            videoDownloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleVideoDownload(intent);
                }
            };

            videoDownloadProgressReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Defaults to 0 when the extra is missing.
                    int currentPercentage = intent.getIntExtra("current_percentage", 0);

                    if (currentPercentage > 0) {
                        ChapterElementsModel elementModel = Wonderslate.getInstance().getDbAccess().getDownloadingElement();
                        if (Wonderslate.getInstance().getDbAccess().isDownloadRunning()) {
                            elementModel.getDownloadingFromTab().equalsIgnoreCase("all_tab");
                        }
                    }

                    if (mMycontentAdapter != null) {
                        // If the update throws, the row is updated again with 0 percent and empty
                        // progress text.
                        try {

                            mMycontentAdapter.updateDownloadingStatus(intent.getStringExtra("resourceId"), intent.getIntExtra("current_percentage", 0), intent.getStringExtra("current_progress_text"));
                        } catch (Exception e) {
                            mMycontentAdapter.updateDownloadingStatus(intent.getStringExtra("resourceId"), 0, "");
                        }

                    }
                }
            };

            // Seen resources are read once at setup. Later changes in prefs are not picked up
            // here.
            usedResStr = WonderPrefs.getInstance(LibraryActivity.this).getSeenResources();
            downloadedVideoMap = new HashMap<>();

            layoutContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                    try {
                        // Load the next page of institute books once scrolled to the bottom
                        if (isInstituteActive) {
                            // Fires only when the scroll Y exactly equals the content height minus
                            // the viewport height. For example, with content 2400 and viewport
                            // 1600 it fires at 800. The page number is increased before the fetch.
                            if (i1 == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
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
            // Any exception aborts the rest of setup. Every field assigned after the failing step
            // stays null.
            Log.e("LibraryActivity", "initNewUI", e);
        }
    }

    /**
     * The literal text "null" in any case, such as "NULL", counts as absent. A string of only
     * spaces counts as present.
     */
    private boolean isNotNullorEmpty(String str) {
        if (str != null && !str.isEmpty() && !str.equalsIgnoreCase("null"))
            return true;
        return false;
    }

    private void setupBooksSpinnerListener() {
        booksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder entry; choosing it resets the type spinner to its
                // first item.
                if (i == 0) {
                    typeSpinner.setSelection(0);
                } else {
                    // Books start at spinner position 1, so position 3 maps to
                    // mLibraryBookList.get(2).
                    int selectedBookIndex = i - 1;
                    mBook = mLibraryBookList.get(selectedBookIndex);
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
        // selectedBook must be set before this filter runs. This is a prefix match, so an id of 12
        // also matches names starting with 123.
        if (name.startsWith(selectedBook.getID())) {
            path.delete();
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
     * The refresh button shows the loader before reloading. A swipe refresh relies on the layout's
     * own indicator instead.
     */
    private void onRefreshButtonClick(View view) {
        showHideLoader(true);
        getLibraryContent("", true);
    }

    private void onSwipeRefresh() {
        getLibraryContent("", true);
    }

    private void setupSortSpinnerListener() {
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The selection counts as sorted unless its text contains "Sort by". In that
                    // case the shown item is drawn in black at 16.
                    isSorted = true;
                    if(adapterView.getItemAtPosition(i).toString() != null && adapterView.getItemAtPosition(i).toString().contains("Sort by")){
                        // The spinner may not have laid out its selected view yet, so the first
                        // child can be null.
                        if(adapterView.getChildAt(0) != null) {
                            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                            ((TextView) adapterView.getChildAt(0)).setTextSize(16);
                        }
                        isSorted = false;
                    }
                    if (isInstituteActive) {
                        // In institute mode, position 1 sorts A–Z and position 2 sorts Z–A. Any
                        // other position leaves the order unchanged.
                        switch (i) {
                            case 1:
                                try {
                                    if (isInstituteActive)
                                        Collections.sort(instituteBookList, (book1, book2) -> book1.getTitle().toLowerCase().trim().compareTo(book2.getTitle().toLowerCase().trim()));
                                    else
                                        Collections.sort(mLibraryBookList, (book1, book2) -> book1.getTitle().toLowerCase().trim().compareTo(book2.getTitle().toLowerCase().trim()));
                                    // Sorting reorders the list in place. The adapter is notified
                                    // only if it has been created.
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
                        // In self mode the positions follow the adapter labels: 1 is Last Read, 2
                        // is A–Z and 3 is Z–A. Position 0 sorts nothing.
                        switch (i) {
                            case 1:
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
                    // Any failure during sorting or recolouring is printed and the current order
                    // is kept as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

}
