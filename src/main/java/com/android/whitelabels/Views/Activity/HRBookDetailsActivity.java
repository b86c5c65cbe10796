/*
 * Shows one book's details screen and runs the buy, add-to-library, open, share and access-code
 * flows started from it. A book id from the launching intent drives getBookDetails, whose response
 * fills the views in setUpBookDataInToView. That method then calls getBookDetailsToNavigate, which
 * copies id, title, prices, author, cover and description into the m-prefixed fields and sets
 * isBookDataLoaded, the flag that the buy, add, open and share actions check before acting. Paid
 * purchases open Razorpay Checkout, whose outcome comes back to onPaymentSuccess or
 * onPaymentError. A confirmed payment, a free addition and a redeemed access code all end in
 * updateUserBooksTable, which reloads the user's library into application slot zero and shows
 * PaymentSuccessDialog, while redemption itself is driven by a LiveData status that one observer
 * maps onto the dialog's widgets.
 */
package com.android.whitelabels.Views.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.extensions.LottieExtensionsKt;

import com.airbnb.lottie.LottieAnimationView;
import com.android.whitelabels.Utils.DeepLinkCreator;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.whitelabels.Views.Adapters.BestSellerBooksDetailsAdapter;
import com.android.whitelabels.Views.Adapters.BottomNavigation;
import com.android.whitelabels.Views.Adapters.ChaptersBookDetalsAdapter;
import com.android.whitelabels.Views.Adapters.ContainsBookDetalsAdapter;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.enums.AccessCodeStatus;
import com.android.whitelabels.listeners.LinkGenerationListener;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.library.PurchaseService;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.BookDetailsParser;
import com.android.wslibrary.models.BookDetailsResponse;
import com.android.wslibrary.models.BookInfoModel;
import com.android.wslibrary.models.BookResource2;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.process.BookInfoParser;
import com.arihant.publication.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as Razorpay's PaymentResultListener, so the Checkout opened in startPayment reports its
 * outcome to onPaymentSuccess and onPaymentError on this activity instance.
 */
public class HRBookDetailsActivity extends BaseActivity implements PaymentResultListener {
    private static final String TAG = "WSBookDetailsActivity";
    /**
     * Request code for the chapters screen started by openBook(); onActivityResult runs its
     * refetch logic only for results that carry this code.
     */
    private final int REQUEST_CODE_CHAPTER = 99;

    /**
     * Pixel sizes for the success dialog's thumbnail. They are refilled by calculateDPI from 64,
     * 80 and 6 dp each time the dialog is built, then read by the Glide target and its
     * rounded-corner drawing.
     */
    private int imageWidth;
    private int imageHeight;
    private int cornerRadius;

    /**
     * Id of the book on screen, taken from the launching intent and replaced by onBookClicked. It
     * feeds the details request, the related-books request, access-code redemption and the button
     * handlers, while mBookId holds the id read back from the server response.
     */
    private String bookId = "";

    private ImageView imageBack;
    private TextView textTitle;

    private ChaptersBookDetalsAdapter chaptersBookDetalsAdapter;
    private ContainsBookDetalsAdapter containsBookDetalsAdapter;

    Context mContext;

    // Layout Components...
    private TextView textViewFreeBatch;
    private TextView textViewPaidBatch;

    private TextView tvAccessCode;
    private TextView tvBookType;

    private WSTextView textViewOpenInLib;
    private WSTextView textViewBuyAddToLib;
    private WSTextView textViewOpenBook;

    private ImageView bgBookType;
    private ImageView imageViewArrow;
    private ImageView bookCoverImage;

    private TextView textViewBookTitle;
    private TextView textViewBookDescription;
    private WSTextView textViewChapterCount;

    private TextView textViewPublisher;

    private RecyclerView recyclerViewChapters;
    private RecyclerView recyclerViewContains;

    private ShimmerFrameLayout shimmerFrameLayoutContains;

    private CoordinatorLayout coordinatorLayout;



    private ImageView imageViewAddMore;

    private RecyclerView recyclerBestSellers, recyclerRelatedBooks;

    private FrameLayout flBookTag;

    private WSTextView textBestSellersDetails;
    private WSTextView textRelatedBooksDetails;

    /**
     * Tracks whether the chapter list under the chapter-count row is expanded; the row's click
     * listener flips it together with the list visibility and arrow rotation.
     */
    private boolean isChapterListOpen = false;
    /**
     * True only after getBookDetailsToNavigate has parsed a response with a non-empty book id.
     * Buy, add, open and share act on the m-prefixed fields only while it is true, and it is reset
     * to false at the start of every such fetch and on any failure.
     */
    private boolean isBookDataLoaded = false;
    /**
     * Set in init when an intent is present and consumed once by setUpBookDataInToView, so the
     * related and best-seller lists load with the first book only; onBookClicked clears it so
     * tapping a suggestion keeps the current lists.
     */
    private boolean loadBestAndRelatedBooks = false;
    /**
     * One-shot flag set by onBookClicked; setUpBookDataInToView clears it and scrolls back to the
     * top once the newly picked book's details are shown.
     */
    private boolean isBestOrRelatedBookClicked = false;

    private RelativeLayout relativeLayoutChapterCount;
    private NestedScrollView nestedScrollViewLayout;
    private LinearLayout linearLayoutOpenInLibrary;
    private LinearLayout linearLayoutOpenBuyAdd;
    private LinearLayout emptyLayout;
    private LinearLayout llBookDetails;
    private LinearLayout tabChapterDetails;
    private LinearLayout tabContentDetails;
    private LinearLayout llAccessCodeParent;
    private AppBarLayout appBarLayout;
    private AVLoadingIndicatorView progressLoader;
    private Dialog accessCodeDialog;

    /**
     * Sale price from the latest details response, stored when the book is priced; it keeps "0.0"
     * until a priced response arrives.
     */
    private String bookPrice = "0.0";

    private ArrayList<BookInfoModel> alRelatedBooks;
    private ArrayList<BookInfoModel> alBestSellers;

    /**
     * Backing lists reused across loads. setUpBookDataInToView clears each before refilling it,
     * and a new adapter is built over it every time.
     */
    private final List<String> chaptersNameList = new ArrayList<>();
    private final List<BookResource2> containsResourceList = new ArrayList<>();

    private TabLayout tabLayout;
    /**
     * Which user action started the current flow. Each public action method sets exactly one of
     * these four to true and the rest to false; shopBuyBook also sets isBuyBook before starting
     * payment.
     */
    private boolean isBuyBook = false, isOpenBook = false;
    private boolean isAddToLibrary = false, isOpenInLibrary = false;
    /**
     * Whether mBookPrice counts as free, meaning it equals "null", "0.0" or "0" ignoring case.
     * getBookDetailsToNavigate and openBook() set it, and shopBuyBook reads it to choose between a
     * free addition and payment.
     */
    private boolean isFreeBook = false;
    /**
     * Whether the details response carried a price other than empty, "null", "0.0" or "0";
     * shareBook passes it to DeepLinkCreator.
     */
    private boolean isPaidBook = false;
    private boolean isShowShop = true;
    /**
     * From the "isInstituteBook" extra. When true, the serialized "library book" extra is kept in
     * mBook and forwarded to the chapters screen with shop view turned off.
     */
    private boolean isInstituteBook = false;

    private WonderBook mBook;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Recomputed in init and onResume from the stored access token; a token equal to "nil"
     * ignoring case means logged out, which blocks addBookToLibrary.
     */
    private boolean isLoggedIn = true;

    /**
     * Set from the "deepLinked" extra; when true, the stored deep link is cleared in init and
     * again on back press.
     */
    private boolean deepLinked = false;

    /**
     * Fields filled by getBookDetailsToNavigate via String.valueOf, so a JSON null arrives as the
     * text "null", which is why price and author checks compare against "null". mPaymentId is set
     * only in onPaymentSuccess.
     */
    private String mBookId = "", mBookName = "", mBookListPrice = "", mBookPrice = "", mAuthorName = "", mCoverImage = "", mPaymentId = "";
    private final String bookExpiryDate = "";

    private String mBookDesc = "", mBookPublisher = "";

    /**
     * Last access code typed into the dialog, read from the OK button after trimming.
     */
    private String accessCode = "";
    /**
     * Redemption state for the access-code dialog. It starts at INITIAL; sendAccessCode moves it
     * to LOADING and then to ALLOCATED, INVALID or ERROR, and the observer in showAccessCodeDialog
     * applies each state to the dialog's widgets.
     */
    private final MutableLiveData<AccessCodeStatus> accessCodeStatus = new MutableLiveData<>(AccessCodeStatus.INITIAL);

    @Override
    protected int getLayoutResource() {
        // Layout whose views init and setUpToolBar look up by id.
        return R.layout.activity_hr_book_details_native;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before setUpToolBar, because that method hands it to
        // BottomNavigation.
        mContext = this;
        setUpToolBar();
        // init runs after the toolbar so its views are bound before the details request whose
        // callbacks use them.
        init();
    }

    @Override
    protected void onResume() {
        try {
            // Re-reads login state on every resume, so a login state change made while this screen
            // was paused is seen by the next add-to-library tap.
            isLoggedIn = !(WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil"));
            super.onResume();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Posts a scroll back to the top of the page 300 ms after pausing, so the screen shows
            // from the top when it resumes.
            new Handler().postDelayed(() -> {
                CoordinatorLayout.LayoutParams layoutParamsCollapasing = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                nestedScrollViewLayout.fullScroll(View.FOCUS_UP);
                nestedScrollViewLayout.smoothScrollTo(0, 0);
            }, 300);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every view, reads the intent extras, starts the details fetch and wires the click and
     * tab listeners. Binding has to come before getBookDetails because its callbacks and
     * showHideEmptyLayout touch these views; any exception aborts the rest of the setup and is
     * only printed.
     */
    private void init() {
        try {
            progressLoader = findViewById(R.id.libraryLoader);
            emptyLayout = findViewById(R.id.noDatalayout);
            bookCoverImage = findViewById(R.id.bookcoverimagelibrary);
            textViewBookTitle = findViewById(R.id.textView_book_title);
            textViewPublisher = findViewById(R.id.textView_publisher_name);
            textViewBookDescription = findViewById(R.id.textView_book_detail);
            textViewChapterCount = findViewById(R.id.textView_chapter_count);
            relativeLayoutChapterCount = findViewById(R.id.layout_chapter);
            imageViewArrow = findViewById(R.id.imageView_arrow);
            textViewOpenInLib = findViewById(R.id.textView_open_in_lib);
            textViewBuyAddToLib = findViewById(R.id.textView_buy_add_to_lib);
            textViewOpenBook = findViewById(R.id.textView_open_book);
            linearLayoutOpenInLibrary = findViewById(R.id.layout_button_open_in_lib);
            linearLayoutOpenBuyAdd = findViewById(R.id.layout_button_open_buy_addtolib);
            shimmerFrameLayoutContains = findViewById(R.id.shimmer_view_container_contains);
            textViewFreeBatch = findViewById(R.id.textView_badge_free);
            textViewPaidBatch = findViewById(R.id.textView_badge_paid);

            // Chapters Recycler.
            recyclerViewChapters = findViewById(R.id.recyclerView_chapters);
            // Vertical list of chapter names, later filled by setChapterIntoAdapter.
            recyclerViewChapters.setLayoutManager(new LinearLayoutManager(this));

            // Contains Recycler.
            recyclerViewContains = findViewById(R.id.recyclerView_contains);
            // Vertical list of resource counts, later filled by setContentIntoAdapter.
            recyclerViewContains.setLayoutManager(new LinearLayoutManager(this));

            // RecyclerBooks.
            recyclerRelatedBooks = findViewById(R.id.recyclerrelatedEbooks);
            recyclerBestSellers = findViewById(R.id.recyclerBestSellers);

            textBestSellersDetails = findViewById(R.id.bestSellersDetails);
            textRelatedBooksDetails = findViewById(R.id.relatedEbooksDetails);

            nestedScrollViewLayout = findViewById(R.id.nested_seroll_view);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            appBarLayout = findViewById(R.id.appBarLayout);

            imageViewAddMore = findViewById(R.id.imageView_addMore);

            flBookTag = findViewById(R.id.flBookTag);
            tvBookType = findViewById(R.id.tvBookType);
            bgBookType = findViewById(R.id.bgBookType);

            llAccessCodeParent = findViewById(R.id.llAccessCodeParent);

            llBookDetails = findViewById(R.id.llBookDetails);
            // tabChapterDetails holds the chapter list and tabContentDetails holds the resource
            // list; the tab listener shows one of them at a time.
            tabChapterDetails = (LinearLayout) findViewById(R.id.tab_chapter_details);
            tabContentDetails = (LinearLayout) findViewById(R.id.tab_chapter_contents);
            tvAccessCode = findViewById(R.id.textView_access_code_click);
            // The add-more icon is set in code rather than taken from the layout.
            imageViewAddMore.setImageResource(R.drawable.add_more);

            String accessToken = WonderPrefs.getInstance(HRBookDetailsActivity.this).getAccessToken();
            // A missing token is treated like "nil", so a null token counts as logged out here
            // instead of throwing.
            isLoggedIn = !(accessToken == null ? "nil" : accessToken).equalsIgnoreCase("nil");
            deepLinked = getIntent().getBooleanExtra("deepLinked", false);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(HRBookDetailsActivity.this);

            // The shimmer placeholder runs until setContentIntoAdapter stops it once resource
            // counts have been shown.
            shimmerFrameLayoutContains.startShimmer();

            setupShare();

            if (getIntent() != null) {
                // A missing book id extra becomes the string "null", which is non-empty. The details
                // request below is therefore still made, with "null".
                bookId = "" + getIntent().getStringExtra(WhitelabelApplication.bookIdKey);
                mBookPublisher = getIntent().getStringExtra("BOOK_PUBLISHER");
                isInstituteBook = getIntent().getBooleanExtra("isInstituteBook", false);
                if (isInstituteBook) {
                    mBook = (WonderBook) getIntent().getSerializableExtra("library book");
                }
                // A failed cast of the serialized extra falls back to an empty list. A missing
                // extra leaves the field null, which setBestSellerBooksAdapter and
                // setRelatedBooksAdapter treat like an empty list.
                try {
                    alRelatedBooks = (ArrayList<BookInfoModel>) getIntent().getSerializableExtra("RELATED_BOOKS");
                } catch (Exception e) {
                    Log.e(TAG, "init: ", e);
                    alRelatedBooks = new ArrayList<>();
                }

                try {
                    alBestSellers = (ArrayList<BookInfoModel>) getIntent().getSerializableExtra("BEST_BOOKS");
                } catch (Exception e) {
                    Log.e(TAG, "init: ", e);
                    alBestSellers = new ArrayList<>();
                }
                // Requests one fetch of related books after the first details load;
                // setUpBookDataInToView consumes the flag.
                loadBestAndRelatedBooks = true;
            }

            // bookId is built by string concatenation and so is never null here; it is empty only
            // when the intent is null or carries an empty id, and then the empty-state layout is
            // shown instead of making a request.
            if (bookId != null && !bookId.isEmpty())
                getBookDetails();
            else {
                showHideEmptyLayout(true);
                showHideLoader(false);
            }

            // Toggles the chapter list. A rotation of 360 draws the arrow like 0, and 180 flips it
            // while the list is open.
            relativeLayoutChapterCount.setOnClickListener(view -> {
                if (isChapterListOpen) {
                    recyclerViewChapters.setVisibility(View.GONE);
                    imageViewArrow.setRotation(360);
                    isChapterListOpen = false;
                } else {
                    recyclerViewChapters.setVisibility(View.VISIBLE);
                    imageViewArrow.setRotation(180);
                    isChapterListOpen = true;
                }
            });

            // Chooses the action from the button's current text. setUpBookDataInToView sets "BUY
            // NOW" for a priced book that is not in the library, and any other text leads to
            // addToLibrary; the toast appears before either path.
            textViewBuyAddToLib.setOnClickListener(view -> {
                Toast.makeText(this, R.string.checking_book_details, Toast.LENGTH_LONG).show();
                if (textViewBuyAddToLib.getText().toString().equalsIgnoreCase("BUY NOW"))
                    buyNow(bookId);
                else
                    addToLibrary(bookId);
            });
            // Both buttons pass bookId, which the action methods copy into mBookId before any
            // further step.
            textViewOpenBook.setOnClickListener(view -> openBook(bookId));
            textViewOpenInLib.setOnClickListener(view -> openInLibrary(bookId));
            // Opens the redemption dialog, which does not depend on isBookDataLoaded.
            tvAccessCode.setOnClickListener(view -> showAccessCodeDialog());

            tabLayout = findViewById(R.id.book_details_tab_layout);
            // Switches panels by the selected tab's label, matched exactly and case-sensitively:
            // "Overview" shows the description, "Contents" shows the chapter panel and "Features"
            // shows the resource panel. A label matching none of the three leaves every panel as
            // it was.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switch (Objects.requireNonNull(tab.getText()).toString()) {
                        case "Overview":
                            textViewBookDescription.setVisibility(View.VISIBLE);
                            tabContentDetails.setVisibility(View.GONE);
                            tabChapterDetails.setVisibility(View.GONE);
                            break;
                        case "Contents":
                            textViewBookDescription.setVisibility(View.GONE);
                            tabContentDetails.setVisibility(View.GONE);
                            tabChapterDetails.setVisibility(View.VISIBLE);
                            break;
                        case "Features":
                            textViewBookDescription.setVisibility(View.GONE);
                            tabContentDetails.setVisibility(View.VISIBLE);
                            tabChapterDetails.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // After arriving from a deep link, clears the stored link when one is present;
            // onBackPressed clears it again.
            if (deepLinked && WonderPrefs.getInstance(HRBookDetailsActivity.this).getDeepLink() != null && !WonderPrefs.getInstance(HRBookDetailsActivity.this).getDeepLink().toString().isEmpty() && !WonderPrefs.getInstance(HRBookDetailsActivity.this).getDeepLink().toString().equalsIgnoreCase(""))
                WonderPrefs.getInstance(HRBookDetailsActivity.this).setDeepLink(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks add-to-library as the current action and stores the id. With data loaded it goes to
     * addBookToLibrary; otherwise it only starts getBookDetailsToNavigate, whose callback reads
     * none of the action flags, so the add runs on a later tap once isBookDataLoaded is true.
     */
    public void addToLibrary(String bookId) {
        try {
            isBuyBook = false;
            isOpenBook = false;
            isAddToLibrary = true;
            isOpenInLibrary = false;
            mBookId = bookId;
            if (isBookDataLoaded) {
                addBookToLibrary();
            } else {
                getBookDetailsToNavigate();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Marks buying as the current action. With data loaded it opens Checkout through startPayment;
     * otherwise it refetches the fields, and payment starts on a later tap.
     */
    public void buyNow(String bookId) {
        try {
            isBuyBook = true;
            isOpenBook = false;
            isAddToLibrary = false;
            isOpenInLibrary = false;
            mBookId = bookId;
            if (isBookDataLoaded) {
                startPayment();
            } else {
                getBookDetailsToNavigate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks opening as the current action and, with data loaded, starts the chapters screen
     * through openBook().
     */
    public void openBook(String bookId) {
        try {
            isBuyBook = false;
            isOpenBook = true;
            isAddToLibrary = false;
            isOpenInLibrary = false;
            mBookId = bookId;
            if (isBookDataLoaded) {
                openBook();
            } else {
                getBookDetailsToNavigate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks open-in-library as the current action; with data loaded it calls openBook(), the same
     * chapters screen as openBook, not openInLibrary().
     */
    public void openInLibrary(String bookId) {
        try {
            isBuyBook = false;
            isOpenBook = false;
            isAddToLibrary = false;
            isOpenInLibrary = true;
            mBookId = bookId;
            if (isBookDataLoaded) {
                openBook();
            } else {
                getBookDetailsToNavigate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the screen to a book picked from the related or best-seller lists. It replaces
     * bookId, keeps the existing suggestion lists by clearing loadBestAndRelatedBooks, and
     * requests a scroll to the top; mBookId follows once setUpBookDataInToView runs for the new
     * response.
     */
    public void onBookClicked(BookInfoModel bookInfoModel) {
        try {
            loadBestAndRelatedBooks = false;
            bookId = bookInfoModel.getId();
            isBestOrRelatedBookClicked = true;
            getBookDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a logged-in user goes on to the library check; others get a login snackbar whose
     * duration -2 is Snackbar.LENGTH_INDEFINITE, so it stays until OK is tapped.
     */
    private void addBookToLibrary() {
        try {
            if (isLoggedIn) {
                checkBookInLibrary(mBookId);
            } else {
                customSnackBar.show("Sorry, Please login to add to add this book.", "OK", -2, () -> customSnackBar.dismiss());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks the book up in the local user database and decides whether the server must be asked. A
     * missing row, a row without an id, or a chapter sell price other than null, "0.0", "0" or
     * "null" leads to isAlreadyInLibrary; for example a stored price of "49" asks the server,
     * while "0" goes straight to the library screen. Only SQLException is caught here.
     */
    private void checkBookInLibrary(String bookId) {
        try {
            UserDatabase userDatabase = new UserDatabase(this, "WonderLibraryUserDB");
            userDatabase.open();
            WonderBook wonderBook = userDatabase.getBook(bookId);
            if (wonderBook == null || wonderBook.getID() == null || !(wonderBook.getChapterSellPrice() == null || wonderBook.getChapterSellPrice().equalsIgnoreCase("0.0") || wonderBook.getChapterSellPrice().equalsIgnoreCase("0") || wonderBook.getChapterSellPrice().equalsIgnoreCase("null"))) {
                isAlreadyInLibrary(bookId);
            } else {
                openInLibrary();
            }
            // The database is closed after the decision; isAlreadyInLibrary works asynchronously
            // and does not use this connection.
            userDatabase.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server whether the user already owns the book. A true "bookAlreadyPurchased" opens
     * the library screen and false continues to shopBuyBook; a missing key raises JSONException,
     * which is only logged, and a failed request or null result does nothing beyond logging.
     */
    private void isAlreadyInLibrary(String bookId) {
        try {
            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.checkBookPurchased(bookId, new WSResultListener() {
                @Override
                public void onWSResultFailed(String error, int responseCode) {
                    Log.e(TAG, error + " " + responseCode);
                }

                @Override
                public void onWSResultSuccess(JSONObject result, int responseCode) {
                    if (result != null) {
                        try {
                            if (result.getBoolean("bookAlreadyPurchased")) {
                                openInLibrary();
                            } else {
                                shopBuyBook();
                            }
                        } catch (JSONException exception) {
                            Log.e(TAG, exception.getMessage());
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the details again to fill the m-prefixed fields used by payment, sharing and
     * opening. It clears isBookDataLoaded first so no action runs on half-filled fields, and
     * passes the current network state as the third argument.
     */
    private void getBookDetailsToNavigate() {
        try {
            isBookDataLoaded = false;

            InternetConnectionChecker internetConnectionChecker = new InternetConnectionChecker();

            BookService bookService = new BookService();

            bookService.fetchBookDetails(mBookId, false, (internetConnectionChecker.isNetworkConnected(this) ? true : false), new WSResultListener() {
                @Override
                public void onWSResultFailed(String error, int responseCode) {
                    isBookDataLoaded = false;
                    Log.e(TAG, "get book details process stopped: " + System.currentTimeMillis());
                    customSnackBar.showError(responseCode);
                }

                @Override
                public void onWSResultSuccess(JSONObject bookObject, int responseCode) {
                    Log.e(TAG, "get book details process stopped: " + System.currentTimeMillis());
                    try {
                        // An "unpublished" book warns the user with the institute text from
                        // resources unless the returned collection of library books already
                        // contains its id, then reads its fields.
                        if (bookObject.has("status") && bookObject.optString("status").equalsIgnoreCase("unpublished")) {
                            String buyText = getResources().getString(R.string.version_title);
                            if (!Wonderslate.getInstance().getDbAccess().getUserLibraryBooks().contains(bookObject.optString("bookId"))) {
                                customSnackBar.show(String.format("This Book is only available for %s batch students", buyText), "OK", -2, () -> customSnackBar.dismiss());
                            }
                            // This branch reads id and prices with getInt, so these must be
                            // numeric and are cut to whole numbers: a price of 49.5 becomes "49".
                            // The other branch uses get, which keeps "49.5".
                            mBookId = String.valueOf(bookObject.getInt("bookId"));
                            mBookName = String.valueOf(bookObject.get("title"));
                            mBookListPrice = String.valueOf(bookObject.getInt("listPrice"));
                            mAuthorName = String.valueOf(bookObject.get("authors"));
                            mBookPrice = String.valueOf(bookObject.getInt("price"));
                            mCoverImage = String.valueOf(bookObject.get("coverImage"));
                            mBookDesc = String.valueOf(bookObject.get("bookDesc"));
                            // The free test compares strings, so only "null", "0.0" and "0"
                            // (ignoring case) count as free.
                            isFreeBook = mBookPrice.equalsIgnoreCase("null") || mBookPrice.equalsIgnoreCase("0.0") || mBookPrice.equalsIgnoreCase("0");
                        } else {
                            mBookId = String.valueOf(bookObject.get("bookId"));
                            mBookName = String.valueOf(bookObject.get("title"));
                            mBookListPrice = String.valueOf(bookObject.get("listPrice"));
                            mAuthorName = String.valueOf(bookObject.get("authors"));
                            mBookPrice = String.valueOf(bookObject.get("price"));
                            mCoverImage = String.valueOf(bookObject.get("coverImage"));
                            mBookDesc = String.valueOf(bookObject.get("bookDesc"));
                            isFreeBook = mBookPrice.equalsIgnoreCase("null") || mBookPrice.equalsIgnoreCase("0.0") || mBookPrice.equalsIgnoreCase("0");
                        }
                        // Readiness hinges on the id alone; String.valueOf makes a JSON null id
                        // the non-empty text "null", which still counts as loaded.
                        isBookDataLoaded = mBookId != null && !mBookId.isEmpty();
                    } catch (JSONException e) {
                        isBookDataLoaded = false;
                        Log.e(TAG, "JSONException", e);
                    } catch (Exception e2) {
                        isBookDataLoaded = false;
                        e2.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            isBookDataLoaded = false;
            e.printStackTrace();
        }
    }

    /**
     * Loads either best sellers or related books for a book, chosen by a string flag.
     * Boolean.parseBoolean treats only "true" (any case) as best sellers, and the same string then
     * picks which list and adapter are refreshed. A 401 failure shows the snackbar error and any
     * other code shows a toast.
     */
    private void getRelatedBooksByBook(String isBestSellers, String bookId) {
        try {
            BookService bookService = new BookService();
            bookService.getRelatedBooks(Boolean.parseBoolean(isBestSellers), bookId, new WSResultListener() {
                @Override
                public void onWSResultFailed(String error, int responseCode) {
                    if (responseCode == 401) {
                        customSnackBar.showError(responseCode);
                    } else {
                        Utils.showErrorToast(mContext, responseCode);
                    }
                }

                @Override
                public void onWSResultSuccess(JSONObject result, int responseCode) {
                    try {
                        if (isBestSellers.equalsIgnoreCase("true")) {
                            alBestSellers = BookInfoParser.parseBooks(result);
                        } else {
                            alRelatedBooks = BookInfoParser.parseBooks(result);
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
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a checkout event and opens Razorpay Checkout with the book's name, price, user details
     * and notes. The result is delivered to onPaymentSuccess or onPaymentError, and any failure
     * while building the options shows error toast -3.
     */
    public void startPayment() {
        try {
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Begin_Checkout");
            analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "buy_test");
            mFirebaseAnalytics.logEvent("Buy_Book_Checkout_Start", analyticsBundle);
            final Checkout checkout = new Checkout();
            checkout.setImage(R.mipmap.ic_launcher);
            final Activity activity = this;
            try {
                JSONObject options = new JSONObject();
                options.put("name", getResources().getString(R.string.organization_name));
                // Example: mBookName "Physics" and mBookId "12" give the description "Physics
                // (Course 12)".
                options.put("description", mBookName + " (Course " + mBookId + ")");
                options.put("currency", "INR");
                // Converts the price to the smallest currency unit as the text of a double:
                // mBookPrice "49" gives "4900.0". A price such as "null" throws
                // NumberFormatException here and lands in the inner catch.
                options.put("amount", "" + (Double.parseDouble(mBookPrice) * 100));
                JSONObject preFill = new JSONObject();
                preFill.put("name", WonderPublishApplication.getInstance().getDataManager().getUserName());
                // Emails stored with a "Google" prefix lose their first six characters, so the
                // prefill holds only the rest of the stored value.
                if (WonderPublishApplication.getInstance().getDataManager().getUserEmail().startsWith("Google")) {
                    preFill.put("email", WonderPublishApplication.getInstance().getDataManager().getUserEmail().substring(6));
                } else {
                    preFill.put("email", WonderPublishApplication.getInstance().getDataManager().getUserEmail());
                }
                preFill.put("contact", WonderPublishApplication.getInstance().getDataManager().getUserMobile());
                // Marks email and contact as read-only in the Checkout form.
                JSONObject readonly = new JSONObject();
                readonly.put("email", "true");
                readonly.put("contact", "true");
                JSONObject theme = new JSONObject();
                theme.put("color", "#F05A2A"); //#F05A2A
                options.put("prefill", preFill);
                options.put("theme", theme);
                options.put("readonly", readonly);

                JSONObject notes = new JSONObject();
                notes.put("bookId", mBookId);
                // Notes attach the book id and a username made of the session token and the login
                // type, joined by an underscore.
                notes.put("username", Wonderslate.getInstance().getToken() + "_" + WonderPublishApplication.getInstance().getDataManager().getLoginWith());
                options.put("notes", notes);
                checkout.open(activity, options);
            } catch (Exception e) {
                Utils.showErrorToast(this, -3);
                Log.e(TAG, "Error in payment process", e);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Starts the chapters screen for mBookId with the book's fields as extras and a shop-view
     * flag. Institute books pass the stored library book with shop view off; a visible
     * open-in-library button also forces shop view off. The result returns to onActivityResult
     * under REQUEST_CODE_CHAPTER.
     */
    private void openBook() {
        try {
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + bookId);
            analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_shop");
            mFirebaseAnalytics.logEvent("Button_Free_Preview_Click", analyticsBundle);
            WonderPublishApplication.syncInProgress = false;
            Intent intent = new Intent(this, ChaptersListActivity.class);
            if (isInstituteBook) {
                WonderPublishApplication.analyticsEnabled = false;
                isShowShop = false;
                intent.putExtra("shop view", false);
                intent.putExtra("library book", mBook);
            } else {
                if (isBuyBook) {
                    WonderPublishApplication.analyticsEnabled = true;
                    isShowShop = true;
                } else {
                    WonderPublishApplication.analyticsEnabled = true;
                    isShowShop = true;
                }
                intent.putExtra("shop view", isShowShop);
            }
            // Checked after the branch above, so it overrides the shop-view extra set there
            // whenever the book is shown as already in the library.
            if (linearLayoutOpenInLibrary.getVisibility() == View.VISIBLE) {
                WonderPublishApplication.analyticsEnabled = false;
                intent.putExtra("shop view", false);
            }
            intent.putExtra("book id", mBookId);
            intent.putExtra("bookName", mBookName);
            intent.putExtra("bookDesc", mBookDesc);
            intent.putExtra("from", true);
            intent.putExtra("bookDisplayPrice", mBookListPrice);
            // Free or paid is decided from mBookPrice with the same three strings as elsewhere,
            // and isFreeBook is updated to match; only a paid book gets the "bookPrice" extra.
            if (!mBookPrice.equalsIgnoreCase("null") && !mBookPrice.equalsIgnoreCase("0.0") && !mBookPrice.equalsIgnoreCase("0")) {
                intent.putExtra("bookValue", "paid");
                intent.putExtra("bookPrice", mBookPrice);
                isFreeBook = false;
            } else {
                intent.putExtra("bookValue", "free");
                isFreeBook = true;
            }
            intent.putExtra("bookAuthor", mAuthorName);
            intent.putExtra("bookCoverImage", mCoverImage);
            intent.putExtra("SHOW_NEW_HEADER", true);
            intent.putExtra("FROM_SCREEN", "WSBookDetails");
            startActivityForResult(intent, REQUEST_CODE_CHAPTER);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the library screen for the added book with single-top, new-task, clear-top and reorder
     * flags, closes this screen, then shows the already-in-library toast. Only
     * Resources.NotFoundException is caught.
     */
    private void openInLibrary() {
        try {
            Intent libraryIntent = new Intent(this, LibraryActivity.class);
            libraryIntent.putExtra("Type", "new_ui");
            libraryIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            libraryIntent.putExtra("context", "shop_login_add_book");
            libraryIntent.putExtra("Added_Book_Id", mBookId);
            startActivity(libraryIntent);
            finish();
            Toast.makeText(this, R.string.already_in_your_library, Toast.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success dialog built after a library reload, for paid, free and access-code additions alike.
     * As an inner class it reads the activity's m-prefixed fields directly, so those must be
     * filled before showDialog runs.
     */
    public class PaymentSuccessDialog {
        ImageView orderImg;
        TextView orderName, orderExtraText, orderAmt, orderId, purchaseSuccessImg, paySuccessBrowseBooks;
        Button startReadingBtn;

        /**
         * Builds a dim-behind dialog without a title that the back key can cancel but an outside
         * touch cannot, fills it from the activity's fields and wires its two actions.
         */
        public void showDialog(final Activity activity) {
            try {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.purchase_success_dialog);

                orderId = dialog.findViewById(R.id.paymentorderid);
                orderName = dialog.findViewById(R.id.ordername);
                orderExtraText = dialog.findViewById(R.id.ordername2);
                orderAmt = dialog.findViewById(R.id.orderamt);
                paySuccessBrowseBooks = dialog.findViewById(R.id.paymentsuccessshoplink);
                orderImg = dialog.findViewById(R.id.orderimg);
                startReadingBtn = dialog.findViewById(R.id.paysuccesslibbtn);
                purchaseSuccessImg = dialog.findViewById(R.id.purchasesuccessimg);

                // The success symbol is hidden on API 22 and below and set from a string resource
                // on newer versions.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    purchaseSuccessImg.setVisibility(View.GONE);
                } else {
                    purchaseSuccessImg.setText(getResources().getString(R.string.paymentsuccessemoticon));
                }

                String bookThumbnailUrl = ApiConfig.bookCoverUrl + "&fileName=" + mCoverImage + "&id=" + mBookId;
                // Sizes follow calculateDPI's buckets: at 420 dpi the factor is 3, giving 192 by
                // 240 pixels with an 18-pixel corner radius.
                imageWidth = calculateDPI(64);
                imageHeight = calculateDPI(80);
                cornerRadius = calculateDPI(6);
                // Loads the cover as a bitmap at the computed size, using the book placeholder
                // while loading and on error.
                com.bumptech.glide.Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(bookThumbnailUrl)
                        .placeholder(R.drawable.book_cover_placeholder)
                        .error(R.drawable.book_cover_placeholder)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(imageWidth, imageHeight) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // Draws the loaded bitmap through a clamped BitmapShader into a
                                // rounded rectangle of the same size, which gives the thumbnail
                                // rounded corners.
                                Bitmap bitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), resource.getConfig());
                                Canvas canvas = new Canvas(bitmap);
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);
                                BitmapShader shader = new BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                                paint.setShader(shader);
                                RectF rect = new RectF(0.0f, 0.0f, resource.getWidth(), resource.getHeight());
                                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                                orderImg.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });

                // mPaymentId stays empty unless a payment succeeded earlier on this screen, so
                // free and access-code additions normally hide the payment id row.
                if (mPaymentId != null && !mPaymentId.equalsIgnoreCase("")) {
                    orderId.setText("Payment Id: #" + mPaymentId);
                } else {
                    orderId.setVisibility(View.GONE);
                }

                orderName.setText(mBookName);

                // An author value containing "null" anywhere, such as the text made from a JSON
                // null, hides the author row.
                if (mAuthorName != null && !mAuthorName.equalsIgnoreCase("") && !mAuthorName.contains("null")) {
                    orderExtraText.setText(mAuthorName);
                } else {
                    orderExtraText.setVisibility(View.GONE);
                }

                // Prices "0.0", "0" and "null" show "Free"; any other non-null price is shown
                // after a currency sign.
                if (mBookPrice == null) {
                    orderAmt.setVisibility(View.GONE);
                } else if (mBookPrice.equalsIgnoreCase("0.0") || mBookPrice.equalsIgnoreCase("0") || mBookPrice.equalsIgnoreCase("null") || mBookPrice == null) {
                    paySuccessBrowseBooks.setText("Continue browsing more books");
                    orderAmt.setText("Free");
                } else {
                    paySuccessBrowseBooks.setText("Continue browsing more books");
                    orderAmt.setText("\u20B9 " + mBookPrice);
                }

                // Resets the application-wide analytics, network, sync and login flags before
                // opening the chapters screen, then closes the dialog.
                startReadingBtn.setOnClickListener(v -> {
                    WonderPublishApplication.analyticsEnabled = false;
                    WonderPublishApplication.networkReady = false;
                    WonderPublishApplication.syncInProgress = false;
                    WonderPublishApplication.loginRequired = true;
                    openBook();
                    dialog.dismiss();
                });

                // Opens the landing screen in a fresh task for browsing and closes both the dialog
                // and this screen.
                paySuccessBrowseBooks.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(HRBookDetailsActivity.this, LandingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("context", "shop_login");
                        intent.putExtra("FOR_BROWSE_MORE", true);
                        WonderPublishApplication.analyticsEnabled = false;
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                dialog.show();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPaymentSuccess(String paymentID) {
        try {
            progressLoader.setVisibility(View.VISIBLE);
            progressLoader.smoothToShow();
            Bundle setItemName = new Bundle();
            setItemName.putString(FirebaseAnalytics.Param.ITEM_NAME, "PaymentId: " + paymentID);
            setItemName.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "buy_chapters");
            mFirebaseAnalytics.logEvent("Unlock_Chapters_Completed", setItemName);

            customSnackBar.show("Redirecting...", Snackbar.LENGTH_LONG);

            mPaymentId = paymentID;
            PurchaseService purchaseService = new PurchaseService();
            String bookPrice = isBuyBook ? mBookPrice : mBookPrice;
            purchaseService.confirmPayment(mBookId, "null", bookPrice, "INR", paymentID, "book", "mobile", new WSResultListener() {
                @Override
                public void onWSResultFailed(String error, int responseCode) {
                    progressLoader.smoothToHide();
                    customSnackBar.showError(responseCode);
                }

                @Override
                public void onWSResultSuccess(JSONObject result, int responseCode) {
                    isShowShop = false;
                    // mBookListPrice is passed as the value, and updateUserBooksTable acts on it
                    // only when it equals "free" or "paid", so a numeric list price skips both
                    // branches and goes straight to the dialog.
                    updateUserBooksTable(mBookListPrice);
                }
            });
        } catch (Exception e) {
            progressLoader.smoothToHide();
            Log.e(TAG, "Error while sending payment confirmation to server", e);
            customSnackBar.show("Sorry, we are facing some problems regarding payment.\nPlease try again later.", "OK", -2, () -> customSnackBar.dismiss());
        }
    }

    @Override
    public void onPaymentError(int i, String errorStr) {
        try {
            if (errorStr.equalsIgnoreCase("net::ERR_INTERNET_DISCONNECTED")) {
                customSnackBar.show(getString(R.string.internet_connection_offline_text), "OK", -2, () -> customSnackBar.dismiss());
            } else {
                customSnackBar.show(errorStr, Snackbar.LENGTH_SHORT);
            }
            progressLoader.smoothToHide();
            Log.e(TAG, "Payment Failure: " + errorStr + " code: " + i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the book's details for bookId and shows them. Offline, it only shows a snackbar.
     * Online, a failure shows the empty layout, an empty object does the same, and any other
     * response is parsed and passed to setUpBookDataInToView.
     */
    private void getBookDetails() {
        try {

            // Restarts the shimmer so a reload, for example after a suggestion tap, shows the
            // placeholder until resources arrive again.
            if (shimmerFrameLayoutContains != null){
                shimmerFrameLayoutContains.setVisibility(View.VISIBLE);
                shimmerFrameLayoutContains.startShimmer();
            }


            InternetConnectionChecker internetConnection = new InternetConnectionChecker();
            if (internetConnection.isNetworkConnected(this)) {
                showHideLoader(true);
                final LibraryRepository repo = new LibraryRepository();
                repo.fetchBookDetails(bookId, new com.android.wslibrary.listeners.WSResultListener() {
                    @Override
                    public void onWSResultFailed(String error, int responseCode) {
                        Utils.showErrorToast(HRBookDetailsActivity.this, responseCode);
                        showHideEmptyLayout(true);
                        showHideLoader(false);
                    }

                    @Override
                    public void onWSResultSuccess(JSONObject bookObject, int responseCode) {
                        showHideLoader(false);
                        try {
                            if (bookObject.length() == 0 || bookObject.toString().equals("{}")) {
                                showHideEmptyLayout(true);
                                return;
                            }
                            showHideEmptyLayout(false);
                            BookDetailsResponse bookDetailsResponse = BookDetailsParser.parseBookDetails(bookObject);
                            setUpBookDataInToView(bookDetailsResponse);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
                // Returning here keeps the offline snackbar below from showing once the request
                // has been sent.
                return;
            }
            customSnackBar.show("Please check your Internet connection.", Snackbar.LENGTH_SHORT);
        } catch (Exception exception3) {
            // Only the loader is hidden when setup throws; the empty layout is left as it was.
            showHideLoader(false);
            Log.e(TAG, "getBookContent", exception3);
        }
    }

    /**
     * Shows either the empty-state layout or the details block, never both; each view is
     * null-checked so the method works before init has bound them.
     */
    private void showHideEmptyLayout(boolean isEmpty) {
        if (emptyLayout != null) {
            if (isEmpty) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
        if (llBookDetails != null) {
            if (isEmpty) {
                llBookDetails.setVisibility(View.GONE);
            } else {
                llBookDetails.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills every view from one parsed response: cover, title, description, tags, publisher,
     * chapters, resource counts, price badges and action buttons. It then starts the follow-up
     * fetch for the m-prefixed fields, loads suggestions on the first book and resets the tabs;
     * any exception stops the remaining steps and is only printed.
     */
    private void setUpBookDataInToView(final BookDetailsResponse bookDetailsResponse) {
        try {
            // The cover URL is the configured base plus fileName and id query parameters, the same
            // pattern the success dialog and sharing use.
            String bookThumbnailUrl = ApiConfig.bookCoverUrl + "&fileName=" + bookDetailsResponse.getCoverImage() + "&id=" + bookDetailsResponse.getBookId();
            com.bumptech.glide.Glide.with(HRBookDetailsActivity.this)
                    .load(bookThumbnailUrl)
                    .placeholder(R.drawable.book_cover_placeholder)
                    .error(R.drawable.book_cover_placeholder)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(bookCoverImage);

            textViewBookTitle.setText(bookDetailsResponse.getTitle());

            if (bookDetailsResponse.getBookDesc() != null && !bookDetailsResponse.getBookDesc().equalsIgnoreCase("null") && !bookDetailsResponse.getBookDesc().isEmpty()) {
                textViewBookDescription.setVisibility(View.VISIBLE);
                try {
                    // Strip the HTML markup from the description.
                    String strippedBookDescription = org.jsoup.Jsoup.parse(bookDetailsResponse.getBookDesc()).text();

                    // Clearing the tag matters because makeTextViewResizable keeps the full text
                    // in the tag only when it is null; without this, Read more on a later book
                    // would restore the previous book's description.
                    textViewBookDescription.setTag(null);

                    textViewBookDescription.setText(strippedBookDescription);

                    // Descriptions longer than 250 characters collapse to three lines with a Read
                    // more link.
                    if (textViewBookDescription.getText().toString().length() > 250) {
                        makeTextViewResizable(textViewBookDescription, 3, "Read more", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                textViewBookDescription.setText(R.string.no_book_description_available);
            }

            // The book-type tag is hidden for every book on this screen.
            flBookTag.setVisibility(View.GONE);
            tvBookType.setVisibility(View.GONE);
            bgBookType.setVisibility(View.GONE);

            // Publisher falls back from the response to the "BOOK_PUBLISHER" extra and then to the
            // app name in upper case.
            if (bookDetailsResponse.getPublisher() != null) {
                textViewPublisher.setText(bookDetailsResponse.getPublisher());
            } else if (mBookPublisher != null && !mBookPublisher.isEmpty()) {
                textViewPublisher.setText("" + mBookPublisher);
            } else {
                textViewPublisher.setText(getString(R.string.app_name).toUpperCase(Locale.ROOT));
            }

            if (bookDetailsResponse.getChapters() != null) {
                // Chapters arrive as a JSON array string. A count of 0 hides the row, exactly 1
                // uses the singular label, and any other count uses the plural, so 5 shows "5
                // Chapters"; a chapter without a name contributes an empty string.
                String chapters = bookDetailsResponse.getChapters();
                JSONArray chapterArray = new JSONArray(chapters);
                int chapterCount = chapterArray.length();
                relativeLayoutChapterCount.setVisibility(View.VISIBLE);
                if (chapterCount == 0) {
                    relativeLayoutChapterCount.setVisibility(View.GONE);
                } else if (chapterCount == 0 || chapterCount != 1) {
                    textViewChapterCount.setText(chapterCount + " Chapters");
                    chaptersNameList.clear();
                    for (int i = 0; i < chapterArray.length(); i++) {
                        JSONObject jsonObject = new JSONObject(String.valueOf(chapterArray.get(i)));
                        chaptersNameList.add(jsonObject.optString("name"));
                    }
                    setChapterIntoAdapter();
                } else {
                    textViewChapterCount.setText(chapterCount + " Chapter");
                    chaptersNameList.clear();
                    for (int i = 0; i < chapterArray.length(); i++) {
                        JSONObject jsonObject = new JSONObject(String.valueOf(chapterArray.get(i)));
                        chaptersNameList.add(jsonObject.optString("name"));
                    }
                    setChapterIntoAdapter();
                }
            } else {
                relativeLayoutChapterCount.setVisibility(View.GONE);
            }

            if (bookDetailsResponse.getBookResources() != null) {
                BookResource2 bookResource;

                // Resource entries arrive as a JSON array string. Each is mapped to a display
                // title and icon in two steps: the first switch turns the known res_type values
                // into an index and the second picks the title and icon for that index.
                String bookResources = bookDetailsResponse.getBookResources();
                JSONArray bookResourceArray = new JSONArray(bookResources);
                containsResourceList.clear();

                for (int i1 = 0; i1 < bookResourceArray.length(); i1++) {
                    JSONObject jsonObject = new JSONObject(String.valueOf(bookResourceArray.get(i1)));

                    bookResource = new BookResource2();

                    int c;
                    String resType = jsonObject.optString("res_type");
                    switch (resType) {
                        case "Notes":
                            c = 0;
                            break;
                        // The web-links type is displayed as "Solutions" with the MCQ book icon.
                        case "Reference Web Links":
                            c = 1;
                            break;
                        case "Multiple Choice Questions":
                            c = 2;
                            break;
                        case "Reference Videos":
                            c = 3;
                            break;
                        case "KeyValues":
                            c = 4;
                            break;
                        default:
                            c = -1;
                            break;
                    }

                    switch (c) {
                        case 0:
                            bookResource.setTitle("Notes");
                            bookResource.setCount(jsonObject.optString("res_count"));
                            bookResource.setIcon(getDrawable(R.drawable.ic_notes_book));
                            break;
                        case 1:
                            bookResource.setTitle("Solutions");
                            bookResource.setCount(jsonObject.optString("res_count"));
                            bookResource.setIcon(getDrawable(R.drawable.ic_mcq_book));
                            break;
                        case 2:
                            bookResource.setTitle("MCQ");
                            bookResource.setCount(jsonObject.optString("res_count"));
                            bookResource.setIcon(getDrawable(R.drawable.ic_mcq_dash_book));
                            break;
                        case 3:
                            bookResource.setTitle("Videos");
                            bookResource.setCount(jsonObject.optString("res_count"));
                            bookResource.setIcon(getDrawable(R.drawable.ic_video_book));
                            break;
                        case 4:
                            bookResource.setTitle("Flashcard");
                            bookResource.setCount(jsonObject.optString("res_count"));
                            bookResource.setIcon(getDrawable(R.drawable.ic_fc_book));
                            break;
                        // An unknown type keeps its raw res_type text as the title and uses the
                        // generic resource icon, so new types still appear in the list.
                        default:
                            bookResource.setTitle(jsonObject.optString("res_type"));
                            bookResource.setCount(jsonObject.optString("res_count"));
                            bookResource.setIcon(getDrawable(R.drawable.ic_notes_res));
                            break;
                    }

                    containsResourceList.add(bookResource);
                }

                // setContentIntoAdapter is also where the shimmer started in getBookDetails is
                // stopped.
                setContentIntoAdapter();
            }

            // A book already in the library shows only the open button and hides the access-code
            // and buy rows. The sale price badge and the struck-through list price appear only
            // when the price is not empty, "null", "0.0" or "0", for example "149".
            if (bookDetailsResponse.getInLibrary()) {
                linearLayoutOpenInLibrary.setVisibility(View.VISIBLE);
                llAccessCodeParent.setVisibility(View.GONE);
                linearLayoutOpenBuyAdd.setVisibility(View.GONE);
                if (bookDetailsResponse.getPrice() != null && !bookDetailsResponse.getPrice().isEmpty() && !bookDetailsResponse.getPrice().equalsIgnoreCase("null") && !bookDetailsResponse.getPrice().equalsIgnoreCase("0.0") && !bookDetailsResponse.getPrice().equalsIgnoreCase("0")) {
                    isPaidBook = true;
                    textViewFreeBatch.setVisibility(View.VISIBLE);
                    textViewPaidBatch.setVisibility(View.VISIBLE);
                    bookPrice = bookDetailsResponse.getPrice();
                    textViewFreeBatch.setText("\u20B9" + bookDetailsResponse.getPrice());
                    textViewPaidBatch.setText("\u20B9" + bookDetailsResponse.getListPrice());
                    textViewPaidBatch.setPaintFlags(textViewPaidBatch.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    isPaidBook = false;
                    textViewFreeBatch.setVisibility(View.GONE);
                    textViewPaidBatch.setVisibility(View.GONE);
                }
            } else {
                // A book not in the library offers the access-code row and one action button. A
                // priced book gets "BUY NOW" with sale and struck-through list prices, any other
                // gets "ADD TO LIBRARY"; the click listener in init reads this text to choose the
                // action.
                llAccessCodeParent.setVisibility(View.VISIBLE);
                if (bookDetailsResponse.getPrice() != null && !bookDetailsResponse.getPrice().isEmpty() && !bookDetailsResponse.getPrice().equalsIgnoreCase("null") && !bookDetailsResponse.getPrice().equalsIgnoreCase("0.0") && !bookDetailsResponse.getPrice().equalsIgnoreCase("0")) {
                    isPaidBook = true;
                    bookPrice = bookDetailsResponse.getPrice();
                    linearLayoutOpenInLibrary.setVisibility(View.GONE);
                    linearLayoutOpenBuyAdd.setVisibility(View.VISIBLE);
                    textViewBuyAddToLib.setText("BUY NOW");
                    textViewFreeBatch.setVisibility(View.VISIBLE);
                    textViewPaidBatch.setVisibility(View.VISIBLE);
                    textViewFreeBatch.setText("\u20B9" + bookDetailsResponse.getPrice());
                    textViewPaidBatch.setText("\u20B9" + bookDetailsResponse.getListPrice());
                    textViewPaidBatch.setPaintFlags(textViewPaidBatch.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    isPaidBook = false;
                    linearLayoutOpenInLibrary.setVisibility(View.GONE);
                    linearLayoutOpenBuyAdd.setVisibility(View.VISIBLE);
                    textViewBuyAddToLib.setText("ADD TO LIBRARY");
                    textViewFreeBatch.setVisibility(View.GONE);
                    textViewPaidBatch.setVisibility(View.GONE);
                }
            }


            // Copies the response id into mBookId and starts the second fetch that fills the
            // remaining m-prefixed fields and sets isBookDataLoaded; an empty or "null" id leaves
            // the actions waiting.
            if (!bookDetailsResponse.getBookId().isEmpty() && !bookDetailsResponse.getBookId().equalsIgnoreCase("null")) {
                mBookId = bookDetailsResponse.getBookId();
                getBookDetailsToNavigate();
            }

            // On the first book only, related books are fetched from the server, replacing the
            // list from the intent, while best sellers are shown from the intent's list as they
            // are.
            if (loadBestAndRelatedBooks) {
                loadBestAndRelatedBooks = false;
                getRelatedBooksByBook("false", bookId);
                setBestSellerBooksAdapter();
            }

            if (isBestOrRelatedBookClicked) {
                isBestOrRelatedBookClicked = false;
                // The scroll to the top is posted 300 ms later instead of running inside this pass
                // of view updates.
                new Handler().postDelayed(() -> {
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                    nestedScrollViewLayout.fullScroll(View.FOCUS_UP);
                    nestedScrollViewLayout.smoothScrollTo(0, 0);
                }, 300);

            }

            if (tabLayout != null) {
                // Each load returns to the first tab so the new book opens on the same panel.
                tabLayout.getTabAt(0).select();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Builds a new chapter adapter over the shared name list each time the list is refilled.
     */
    private void setChapterIntoAdapter() {
        try {
            chaptersBookDetalsAdapter = new ChaptersBookDetalsAdapter(HRBookDetailsActivity.this, chaptersNameList);
            recyclerViewChapters.setAdapter(chaptersBookDetalsAdapter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a new resource adapter over the shared list, then stops and hides the shimmer
     * placeholder.
     */
    private void setContentIntoAdapter() {
        try {
            containsBookDetalsAdapter = new ContainsBookDetalsAdapter(HRBookDetailsActivity.this, containsResourceList);
            recyclerViewContains.setAdapter(containsBookDetalsAdapter);
            if (shimmerFrameLayoutContains != null) {
                shimmerFrameLayoutContains.stopShimmer();
                shimmerFrameLayoutContains.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the share button and routes taps to shareBook.
     */
    private void setupShare() {
        View shareView = findViewById(R.id.btnShare);
        shareView.setVisibility(View.VISIBLE);
        shareView.setOnClickListener(view -> shareBook());
    }

    /**
     * Shares a short deep link for the loaded book through a chooser. Until isBookDataLoaded is
     * true it only asks the user to retry, because the link is built from the m-prefixed fields.
     * The loader stays up until the link is ready or has failed.
     */
    private void shareBook() {
        try {
            if (!isBookDataLoaded) {
                customSnackBar.show("Loading book details. Please try again.", "OK", Snackbar.LENGTH_LONG, () -> customSnackBar.dismiss());
                return;
            }
            showHideLoader(true);
            String mCoverImageUrl = ApiConfig.bookCoverUrl + "&fileName=" + mCoverImage + "&id=" + mBookId;
            DeepLinkCreator deepLinkCreator = new DeepLinkCreator(this, mBookId, "BOOKDETAILS", isPaidBook, mBookName, mBookDesc, mCoverImageUrl);
            deepLinkCreator.generateLink(new LinkGenerationListener() {
                @Override
                public void onLinkGenerationComplete(Uri shortUrl) {
                    // Tracks packages already added so each allowed package gets at most one extra
                    // chooser entry.
                    List<String> whiteList = new ArrayList<>();
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shortUrl.toString());

                    Intent openInChooser = Intent.createChooser(sendIntent, "Choose..");
                    PackageManager pm = getPackageManager();
                    List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
                    List<LabeledIntent> intentList = new ArrayList<>();

                    for (int i = 0; i < resInfo.size(); i++) {
                        // Repackage each allowed share target in a LabeledIntent with its label
                        ResolveInfo ri = resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;
                        // Only targets whose package name contains one of four fixed fragments are
                        // added. Each LabeledIntent is built from sendIntent right after its
                        // component is set to that target, carrying the target's label and icon.
                        if (packageName.contains("whatsapp") || packageName.contains("facebook") || packageName.contains("telegram") || packageName.contains("com.google.android.apps.docs")) {
                            if (!whiteList.contains(packageName)) {
                                whiteList.add(packageName);
                                sendIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                                intentList.add(new LabeledIntent(sendIntent, packageName, ri.loadLabel(pm), ri.icon));
                            }
                        }
                    }

                    // Reads back the package of the intent wrapped by the chooser. When that
                    // intent has no component, the NullPointerException is caught and the name
                    // stays empty, so nothing is removed.
                    String packageNameGrabbedFromIntent = "";
                    try {
                        Bundle extras = openInChooser.getExtras();
                        if (extras != null) {
                            Object intentVal = openInChooser.getExtras().get(Intent.EXTRA_INTENT);
                            if (intentVal != null) {
                                Intent internalIntent = (Intent) intentVal;
                                if (internalIntent != null) {
                                    packageNameGrabbedFromIntent = internalIntent.getComponent().getPackageName();
                                }
                            }
                        }
                    } catch (NullPointerException ex) {
                    }
                    // Drop the extra entry that duplicates the chooser's own target package
                    if (!packageNameGrabbedFromIntent.isEmpty()) {
                        Iterator iter = intentList.iterator();
                        while (iter.hasNext()) {
                            LabeledIntent labeledIntent = (LabeledIntent) iter.next();
                            if (packageNameGrabbedFromIntent.equalsIgnoreCase(labeledIntent.getSourcePackage())) {
                                iter.remove();
                            }
                        }
                    }

                    // Convert intentList to array
                    LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

                    // Add the modified intent list as the EXTRA_INITIAL_INTENTS extra of the chooser intent.
                    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

                    startActivity(openInChooser);
                    showHideLoader(false);
                }

                @Override
                public void onLinkGenerationFailure(String errorMessage) {
                    // On failure the loader is hidden and the snackbar's retry action runs
                    // shareBook again, which regenerates the link.
                    showHideLoader(false);
                    if (customSnackBar != null) {
                        customSnackBar.show("Problem while sharing book. Please try again.", getString(R.string.action_retry), Snackbar.LENGTH_SHORT, () -> {
                            shareBook();
                            customSnackBar.dismiss();
                        });
                    }
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Shows or hides the loading indicator with its animation; does nothing before the loader view
     * is bound.
     */
    public void showHideLoader(Boolean showLoader) {
        if (progressLoader != null) {
            if (showLoader) {
                progressLoader.smoothToShow();
            } else {
                progressLoader.smoothToHide();
            }
        }
    }

    /**
     * Finishes an add or buy after the library checks. A "nil" token shows the login snackbar. A
     * book already present in library slot zero only shows a toast. A free book is added through
     * the server and then reloaded with "free"; a priced book is marked as a purchase and sent to
     * Checkout.
     */
    private void shopBuyBook() {
        try {
            String token = WonderPublishApplication.getInstance().getDataManager().getAccessToken();
            if (!token.equalsIgnoreCase("nil")) {
                UserBookCollection bookCollection = WonderPublishApplication.getInstance().getSlot(WonderPublishApplication.SLOT_ZERO);
                if (bookCollection != null && bookCollection.getBook(mBookId) != null) {
                    Toast.makeText(this, R.string.already_in_your_library, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isFreeBook) {
                    Toast.makeText(this, R.string.adding_to_your_library, Toast.LENGTH_SHORT).show();
                    PurchaseService purchaseService = new PurchaseService();
                    purchaseService.addFreeBook(mBookId, new WSResultListener() {
                        @Override
                        public void onWSResultFailed(String error, int responseCode) {
                            customSnackBar.showError(responseCode);
                        }

                        @Override
                        public void onWSResultSuccess(JSONObject result1, int responseCode1) {
                            // Passing "free" makes updateUserBooksTable hide the loader and clear
                            // isShowShop before showing the success dialog.
                            updateUserBooksTable("free");
                        }
                    });
                } else if (!isFreeBook) {
                    isBuyBook = true;
                    startPayment();
                }
            } else customSnackBar.show("Sorry, Please login to add to add this book.", "OK", -2, () -> customSnackBar.dismiss());

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the user's library from the server and stores it in application slot zero, which
     * shopBuyBook checks for duplicates. "free" hides the loader and "paid" sets the application's
     * synced flag; any other value skips both, and the success dialog follows whenever the screen
     * is still alive.
     */
    private void updateUserBooksTable(final String bookValue) {
        try {

            LibraryRepository repository = new LibraryRepository();
            repository.loadLibraryContent(true, new WSBookResultListener() {
                public void onWSBookResultSuccess(List<WonderBook> bookList, int responseCode) {
                    UserBookCollection bookCollection = new UserBookCollection(bookList);
                    WonderPublishApplication.getInstance().setSlot(bookCollection, WonderPublishApplication.SLOT_ZERO);

                    if (bookValue.equalsIgnoreCase("free")) {
                        isShowShop = false;
                        progressLoader.smoothToHide();
                    } else if (bookValue.equalsIgnoreCase("paid")) {
                        WhitelabelApplication.hasSynced = true;
                    }

                    // Only show the dialog while the activity is still alive
                    if (!isFinishing() && !isDestroyed()) {
                        final PaymentSuccessDialog paymentSuccessDialog = new PaymentSuccessDialog();
                        paymentSuccessDialog.showDialog(HRBookDetailsActivity.this);
                    } else {
                        Toast.makeText(getApplicationContext(), "Payment successful.", Toast.LENGTH_SHORT).show();
                    }
                }

                public void onWSBookResultFailed(String error, int responseCode) {
                    progressLoader.smoothToHide();
                    customSnackBar.showError(responseCode);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            boolean bUpdated = false;
            if (requestCode == REQUEST_CODE_CHAPTER) {
                if (resultCode == Activity.RESULT_OK) {
                    bUpdated = data.getBooleanExtra("DO_REFRESH", false);
                    if (linearLayoutOpenInLibrary.getVisibility() != View.VISIBLE && bUpdated) {
                        if (bookId != null && !bookId.isEmpty())
                            getBookDetails();
                        else {
                            showHideEmptyLayout(true);
                        }
                    }
                } else {
                    if (linearLayoutOpenInLibrary.getVisibility() != View.VISIBLE) {
                        if (bookId != null && !bookId.isEmpty())
                            getBookDetails();
                        else {
                            showHideEmptyLayout(true);
                        }
                    }
                }
            }
            // The superclass receives every result, including ones with other request codes.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows best sellers in a horizontal list when there are any, and hides their heading when the
     * list is null or empty.
     */
    private void setBestSellerBooksAdapter() {
        try {
            if (alBestSellers != null && alBestSellers.size() != 0) {
                textBestSellersDetails.setVisibility(View.VISIBLE);
                recyclerBestSellers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recyclerBestSellers.setAdapter(new BestSellerBooksDetailsAdapter(this, alBestSellers));
                recyclerBestSellers.setNestedScrollingEnabled(true);
            } else {
                textBestSellersDetails.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the best-seller list, for related books, reusing the same adapter type.
     */
    private void setRelatedBooksAdapter() {
        try {
            if (alRelatedBooks != null && alRelatedBooks.size() != 0) {
                textRelatedBooksDetails.setVisibility(View.VISIBLE);
                recyclerRelatedBooks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recyclerRelatedBooks.setAdapter(new BestSellerBooksDetailsAdapter(this, alRelatedBooks));
                recyclerRelatedBooks.setNestedScrollingEnabled(true);
            } else {
                textRelatedBooksDetails.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears a stored deep link after the default back handling, then closes with the
        // slide-right transition.
        super.onBackPressed();
        if (deepLinked) {
            WonderPrefs.getInstance(HRBookDetailsActivity.this).setDeepLink(null);
        }
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Sets the toolbar title and back button, colors the status and navigation bars, and attaches
     * the bottom navigation tabs.
     */
    private void setUpToolBar() {
        try {
            textTitle = findViewById(R.id.pageTitle);
            imageBack = findViewById(R.id.btnBack);
            textTitle.setText("Book Details");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                View decorView = this.getWindow().getDecorView();
                // Clearing the light-status-bar flag makes the system draw light status bar icons
                // over the colored bar.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)); // Clear the flag
            }
            imageBack.setOnClickListener(v -> {
                onBackPressed();
                finish();
            });

            TabLayout bottomNavigationTab = findViewById(R.id.bottom_navigation_tabLayout);
            new BottomNavigation(mContext, this, bottomNavigationTab);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses a text view to maxLine lines ending in a clickable expandText, or with a negative
     * maxLine shows the whole text followed by expandText. The first call stores the full text in
     * the view's tag, and the work waits for layout because line ends are known only then; the
     * listener removes itself so it runs once per call.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {
        try {
            if (tv.getTag() == null) {
                tv.setTag(tv.getText());
            }
            ViewTreeObserver vto = tv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {

                    ViewTreeObserver obs = tv.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    // A maxLine of 0 cuts at the end of the first line, trimming as in the next
                    // branch.
                    if (maxLine == 0) {
                        int lineEndIndex = tv.getLayout().getLineEnd(0);
                        String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                        tv.setText(text);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            tv.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                        }
                        // The combined text is run through Html.fromHtml before the clickable part
                        // is added, so it is shown as spanned text.
                        tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText, viewMore), TextView.BufferType.SPANNABLE);
                    } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                        int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                        String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                        tv.setText(text);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            tv.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                        }
                        tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText, viewMore), TextView.BufferType.SPANNABLE);

                    } else {
                        int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                        String text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                        tv.setText(text);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            tv.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                        }
                        // The line-end index passed here as maxLine is not read by the helper,
                        // which uses only the text, view, link text and mode.
                        tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText, viewMore), TextView.BufferType.SPANNABLE);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes the first occurrence of the link text clickable and returns the spanned text; if the
     * text is absent, it is returned without a span.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv, final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            try {
                ssb.setSpan(new MySpannable(false) {
                    @Override
                    public void onClick(View widget) {
                        // "Read more" restores the full text from the tag and redraws it with a
                        // "Read less" link after it; "Read less" restores it and collapses again
                        // to three lines ending in ".. Read more".
                        if (viewMore) {
                            tv.setLayoutParams(tv.getLayoutParams());
                            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                            tv.invalidate();
                            makeTextViewResizable(tv, -1, "Read less", false);
                        } else {
                            tv.setLayoutParams(tv.getLayoutParams());
                            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                            tv.invalidate();
                            makeTextViewResizable(tv, 3, ".. Read more", true);
                        }

                    }
                }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return ssb;

    }

    /**
     * Clickable span drawn in a fixed link color, with underlining chosen by the constructor;
     * onClick does nothing, so callers override it as addClickablePartTextViewResizable does.
     */
    public static class MySpannable extends ClickableSpan {

        private boolean isUnderline = true;

        public MySpannable(boolean isUnderline) {
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(isUnderline);

            ds.setColor(Color.parseColor("#2F80ED"));
        }

        @Override
        public void onClick(View widget) {

        }
    }

    /**
     * Converts dp to pixels by density bucket rather than by the exact display density. 120 to 200
     * dpi uses factor 1, 201 to 280 uses 1.5, 281 to 400 uses 2, 401 to 540 uses 3, 541 and above
     * uses 4, and anything below 120 uses 1; for example 64 dp at 240 dpi gives 96.
     */
    private int calculateDPI(int sizeInDp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dpi = displayMetrics.densityDpi;

        int calculatedSize;

        if (dpi >= 120 && dpi <= 200) {
            calculatedSize = sizeInDp;
        } else if (dpi >= 201 && dpi <= 280) {
            calculatedSize = (int) (sizeInDp * 1.5);
        } else if (dpi >= 281 && dpi <= 400) {
            calculatedSize = sizeInDp * 2;
        } else if (dpi >= 401 && dpi <= 540) {
            calculatedSize = sizeInDp * 3;
        } else if (dpi >= 541) {
            calculatedSize = sizeInDp * 4;
        } else {
            calculatedSize = sizeInDp;
        }

        return calculatedSize;
    }

    /**
     * Opens the library screen for bookId with the clear-task flag, a "BookDetails" source page
     * and the slide transition, without closing this screen.
     */
    private void openBookInLibrary() {
        try {
            Intent librarySwitch = new Intent(HRBookDetailsActivity.this, LibraryActivity.class);
            librarySwitch.putExtra("Type", "new_ui");
            librarySwitch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            librarySwitch.putExtra("SOURCE_PAGE", "BookDetails");
            librarySwitch.putExtra("Added_Book_Id", bookId);
            startActivity(librarySwitch);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the access-code dialog, reusing the Dialog object while it still exists and setting
     * its layout on every call. The dialog cannot be dismissed by back or an outside tap; only
     * Cancel or a successful redemption closes it.
     */
    private void showAccessCodeDialog() {
        try {
            if (accessCodeDialog == null)
                accessCodeDialog = new Dialog(this);

            accessCodeDialog.setContentView(R.layout.dialog_access_code_layout);
            accessCodeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            accessCodeDialog.setCancelable(false);
            accessCodeDialog.setCanceledOnTouchOutside(false);

            EditText etAccessCode = accessCodeDialog.findViewById(R.id.editText_access_code);
            LottieAnimationView lottieAnimState = accessCodeDialog.findViewById(R.id.access_code_lottie);
            TextView tvInvalidState = accessCodeDialog.findViewById(R.id.textView_invalid);
            LinearLayout llActionBtns = accessCodeDialog.findViewById(R.id.llActionButtons);
            ContentLoadingProgressBar progressBar = accessCodeDialog.findViewById(R.id.progress);

            lottieAnimState.setAnimation(R.raw.lottie_access_code);
            LottieExtensionsKt.setAccentColorForLockAnim(lottieAnimState);

            tvInvalidState.setVisibility(View.GONE);

            // Removes earlier observers first, because each call binds new widgets; otherwise
            // observers tied to older widgets would keep reacting to status changes.
            accessCodeStatus.removeObservers(this);
            // LiveData delivers the current status to this new observer, so the widgets start in
            // the INITIAL state.
            accessCodeStatus.observe(this, status -> {
                switch (status) {
                    case INITIAL:
                        etAccessCode.setEnabled(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        llActionBtns.setVisibility(View.VISIBLE);
                        lottieAnimState.setAnimation(R.raw.lottie_access_code);
                        tvInvalidState.setVisibility(View.GONE);
                        break;

                    case LOADING:
                        etAccessCode.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                        llActionBtns.setVisibility(View.GONE);
                        break;

                    // The null check lets only one ALLOCATED update act. It dismisses the dialog,
                    // resets the status for the next use, reloads the library with mBookListPrice
                    // and confirms with a toast.
                    case ALLOCATED:
                        if (accessCodeDialog != null) {
                            accessCodeDialog.dismiss();
                            accessCodeStatus.setValue(AccessCodeStatus.INITIAL);
                            accessCodeDialog = null;
                            isShowShop = false;
                            updateUserBooksTable(mBookListPrice);
                            Toast.makeText(this, "Book is added to your library successfully.", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case INVALID:
                        etAccessCode.setEnabled(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        llActionBtns.setVisibility(View.VISIBLE);
                        tvInvalidState.setVisibility(View.VISIBLE);
                        lottieAnimState.setAnimation(R.raw.lottie_invalid);
                        tvInvalidState.setText(getString(R.string.invalid_access_code_please_try_again));
                        break;

                    case ERROR:
                        etAccessCode.setEnabled(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        llActionBtns.setVisibility(View.VISIBLE);
                        tvInvalidState.setVisibility(View.VISIBLE);
                        lottieAnimState.setAnimation(R.raw.lottie_invalid);
                        tvInvalidState.setText(getString(R.string.problem_access_code_please_try_again));
                        break;
                }
            });

            // Typed letters are upper-cased as they are entered.
            etAccessCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

            Button btnAccessCodeOK = accessCodeDialog.findViewById(R.id.dialog_ok);
            Button btnAccessCodeCancel = accessCodeDialog.findViewById(R.id.dialog_cancel);

            btnAccessCodeOK.setOnClickListener(v -> {
                // A code that is empty after trimming is rejected with a toast before any request
                // is made.
                accessCode = etAccessCode.getText().toString().trim();
                if (accessCode.isEmpty()) {
                    Toast.makeText(this, "Please enter a valid Access Code.", Toast.LENGTH_SHORT).show();
                } else {
                    sendAccessCode(accessCode, bookId);
                }
            });

            // Cancel resets the status to INITIAL and drops the dialog so the next call builds its
            // widgets again.
            btnAccessCodeCancel.setOnClickListener(v -> {
                accessCodeDialog.dismiss();
                accessCodeStatus.setValue(AccessCodeStatus.INITIAL);
                accessCodeDialog = null;
            });

            accessCodeDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redeems an access code for a book and turns the outcome into a status. Offline sets ERROR
     * and shows a toast; otherwise the status goes to LOADING, and a "status" of "allocated" or
     * "invalid", ignoring case, maps to ALLOCATED or INVALID. A missing status, any other value, a
     * null response or a failed request all map to ERROR.
     */
    private void sendAccessCode(String accessCode, String bookId) {
        if (new InternetConnectionChecker().isNetworkConnected(HRBookDetailsActivity.this)) {
            accessCodeStatus.setValue(AccessCodeStatus.LOADING);
            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.redeemAccessCode(accessCode, bookId, new WSResultListener() {
                @Override
                public void onWSResultFailed(String error, int responseCode) {
                    showHideLoader(false);
                    accessCodeStatus.setValue(AccessCodeStatus.ERROR);
                    Utils.showErrorToast(HRBookDetailsActivity.this, responseCode);
                }

                @Override
                public void onWSResultSuccess(JSONObject responseObject, int responseCode) {
                    showHideLoader(false);
                    try {
                        if (responseObject != null && responseObject.has("status") && responseObject.optString("status").equalsIgnoreCase("allocated"))
                            accessCodeStatus.setValue(AccessCodeStatus.ALLOCATED);
                        else if (responseObject != null && responseObject.has("status") && responseObject.optString("status").equalsIgnoreCase("invalid"))
                            accessCodeStatus.setValue(AccessCodeStatus.INVALID);
                        else
                            accessCodeStatus.setValue(AccessCodeStatus.ERROR);
                    } catch (Exception e) {
                        accessCodeStatus.setValue(AccessCodeStatus.ERROR);
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showHideLoader(false);
            accessCodeStatus.setValue(AccessCodeStatus.ERROR);
            Toast.makeText(HRBookDetailsActivity.this, "No network available.", Toast.LENGTH_SHORT).show();
        }
    }
}
