/*
 * Builds the home dashboard: a grid of navigation tiles, shortcut links, an app rating bar and a
 * share action. When the view is created, the grid is filled from the institute data cached in
 * WonderPrefs. A background task then looks up the public IP, and when it finishes it asks
 * LibraryRepository for fresh institute data. If that data differs from the cache, it is saved and
 * the grid is rebuilt. Pull-to-refresh runs the same fetch again. Ratings of two stars or less
 * open a feedback sheet that posts through RequestQueue; higher ratings open the store listing.
 */
package com.android.whitelabels.Views.Fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Views.Activity.DashboardDoubts;
import com.android.whitelabels.Views.Activity.GenerateTestActivity;
import com.android.whitelabels.Views.Activity.HistoryActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Activity.LibraryActivity;
import com.android.whitelabels.Views.Activity.PurchaseHistoryActivity;
import com.android.whitelabels.Views.Activity.WSCurrentAffairsActivity;
import com.android.whitelabels.Views.Activity.WSFlashCardActivity;
import com.android.whitelabels.Views.Activity.WSMyToDoActivity;
import com.android.whitelabels.Views.Activity.WSWebViewActivity;
import com.android.whitelabels.Views.Adapters.DashboardNavigationAdapter;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.DashboardNavItem;
import com.arihant.publication.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import soup.neumorphism.NeumorphCardView;

/**
 * Holds views bound by ButterKnife together with fetch state that the adapter, the IP task and the
 * network callbacks all read and update.
 */
public class WSDashboardFragmentNew extends Fragment {

    /**
     * A pull on this layout calls getUserInstituteDetails(true); the refreshing spinner is cleared
     * in every branch of that call.
     */
    @BindView(R.id.swipe_to_refresh)
    SwipeRefreshLayout swipeToRefresh;
    private View rootView;
    @BindView(R.id.Doubts)
    WSTextView DoubtsTxt;
    @BindView(R.id.Search)
    WSTextView SearchTxt;
    @BindView(R.id.rrltShareApp)
    RelativeLayout rrltShareApp;
    @BindView(R.id.rrltRateApp)
    RelativeLayout rrltRateApp;
    @BindView(R.id.RateApp)
    WSTextView RateAppTitle;
    @BindView(R.id.ShareText)
    WSTextView ShareAppTxt;

    @BindView(R.id.DashboardGridView)
    RecyclerView DashboardGridView;

    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    /**
     * Looked up by hand in init rather than bound, so they are null until init runs.
     */
    private NeumorphCardView rateUsLayout, shareAppLayout;
    /**
     * Created once in getNavigationGridItems; later responses only push new items or counts into
     * it.
     */
    DashboardNavigationAdapter Dashboardadapter;
    /**
     * Taken from the container in onCreateView, so it is null before the view exists.
     */
    Context mContext;
    /**
     * Empty until GetPublicIP finishes; if the lookup fails it stays empty and is still sent with
     * the institute request.
     */
    private String publicIpAddress = "";
    /**
     * Taken from the response's noOfPendingTodo; for example "3" becomes 3. It keeps the last
     * value received until a response carries the key again.
     */
    private int toDoNotificationCount = 0;
    /**
     * Becomes true after the first delayed full reload, and from then on responses no longer push
     * the count by itself.
     */
    private boolean isToDoNotificationSet = false;

    @BindView(R.id.createQuiz)
    WSTextView createQuizTxt;

    @BindView(R.id.orderHistory)
    WSTextView orderHistoryTxt;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public WSDashboardFragmentNew() {
    }

    /**
     * Loads the stored rating before attaching the listener, so restoring the value does not open
     * the feedback sheet or the store.
     */
    private void InitRateApp() {
        try {

            RateAppTitle.setText(R.string.dashboard_rate_the_app);
            ShareAppTxt.setText(R.string.dashboard_share_app);


            float rating = WonderPrefs.getInstance(mContext).getAppUserRating();
            ratingBar.setRating(rating);

            // The stored rating is written before branching, so the bar shows the user's last
            // choice even when the store cannot be opened.
            ratingBar.setOnRatingBarChangeListener((ratingBar, rating1, fromUser) -> {
                if (ratingBar.getRating() <= 2) {
                    // IF RATING IS 2 OR LOWER THEN ASK FOR FEEDBACK
                    WonderPrefs.getInstance(mContext).setAppUserRating(ratingBar.getRating());
                    // The cast truncates, so a rating of 1.5 would be sent as "1".
                    String StarRating = String.valueOf((int) ratingBar.getRating());
                    ShowFeedbackDialog(StarRating);

                } else {
                    // IF RATING IS HIGHER THEN 2 THEN OPEN THE STORE PAGE
                    WonderPrefs.getInstance(mContext).setAppUserRating(ratingBar.getRating());
                    // The market scheme asks for an installed store app; if nothing handles it,
                    // ActivityNotFoundException sends the user to the store's web page instead.
                    final Uri marketUri = Uri.parse("market://details?id=" + mContext.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bottom sheet that collects free text with the star count as a string; it closes on cancel,
     * on an outside tap, or after a valid submit.
     */
    private void ShowFeedbackDialog(String appStarRate) {
        try {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
            bottomSheetDialog.setCancelable(true);
            bottomSheetDialog.setCanceledOnTouchOutside(true);
            bottomSheetDialog.setContentView(R.layout.dialog_app_feedback);

            WSTextView feedbackTitle = bottomSheetDialog.findViewById(R.id.feedbackTitle);
            feedbackTitle.setText("Share your Feedback");

            final TextInputEditText feedbacktext = bottomSheetDialog.findViewById(R.id.feedbackedittext);
            // Makes the sheet's container transparent so only the inflated layout's own background
            // shows.
            bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

            Button next = bottomSheetDialog.findViewById(R.id.feedbacksubmitbtn);
            // Length is checked before emptiness. Text of 500 characters or more is rejected, so
            // 499 is the most accepted. Whitespace-only text fails the trim check, but valid text
            // is sent untrimmed.
            next.setOnClickListener(view -> {

                // IF FEEDBACK TEXT LENGTH IS 500 OR MORE THEN SHOW ERROR
                if (feedbacktext.getText().toString().length() >= 500) {
                    feedbacktext.setError("Please enter less then 500 letters");
                } else if (feedbacktext.getText().toString().trim().isEmpty()) {
                    // IF FEEDBACK TEXT IS EMPTY THEN SHOW ERROR
                    feedbacktext.setError("Kindly give your feedback.");
                } else {
                    // The sheet closes at once; the thank-you dialog or error toast comes later
                    // from submitUserFeedBack.
                    submitUserFeedBack(feedbacktext.getText().toString(), appStarRate);
                    bottomSheetDialog.dismiss();
                }
            });

            Button cancelBtn = bottomSheetDialog.findViewById(R.id.feedbackCanclebtn);
            cancelBtn.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
            });
            bottomSheetDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tiles in a fixed order: My Books first, then one tile per institute whose batch
     * is "Default", then the fixed tiles. The second constructor argument is the key that
     * onItemClicked switches on, and for institute tiles it is the institute id.
     */
    private ArrayList<DashboardNavItem> getDashboardNavItems() {
        ArrayList<DashboardNavItem> navigationItems = new ArrayList<>();
        try {
            navigationItems.add(new DashboardNavItem(getString(R.string.dashboard_my_books), "mylibrary", "", R.drawable.dashboard_mybooks));

            JSONObject res = WonderPrefs.getInstance(mContext).getUserInstitute();

            // An empty cached object, or an institutes value of "Nothing present" in any letter
            // case, adds no institute tiles.
            if (res.length() > 0 && !res.optString("institutes").equalsIgnoreCase("Nothing present")) {
                JSONArray instituteJArray = ServerResponseProcessingEngine.getJsonArray(res, "institutes");
                if (instituteJArray != null && instituteJArray.length() > 0) {
                    for (int i = 0; i <= instituteJArray.length(); i++) {
                        JSONObject batchObj = instituteJArray.optJSONObject(i);
                        // optJSONObject gives null for an index without an object, and such
                        // entries are skipped.
                        if (batchObj != null) {
                            String batchName = batchObj.optString("batchName");
                            // Only batches named "Default" become tiles. For example, an institute
                            // listed with batches "Default" and "Evening" yields one tile.
                            if (batchName.equalsIgnoreCase("Default")) {
                                String InstituteId = batchObj.optString("id");
                                String InstituteName = batchObj.optString("name");
                                String InstituteBatchId = batchObj.optString("batchId");
                                navigationItems.add(new DashboardNavItem(InstituteName, InstituteId, InstituteBatchId,R.drawable.dashboard_myinstitute));
                            }
                        }
                    }
                }
            }

            navigationItems.add(new DashboardNavItem(getString(R.string.dashboard_trophy), "trophyRoom", "",R.drawable.dashboard_trophy));
            navigationItems.add(new DashboardNavItem(getString(R.string.dashboard_my_history), "myHistory", "",R.drawable.dashboard_history));
            navigationItems.add(new DashboardNavItem(getString(R.string.dashboard_todo_list), "myTodoList", "",R.drawable.dashboard_todo));
            navigationItems.add(new DashboardNavItem(getString(R.string.dashboard_current_affairs), "currentAffairs", "",R.drawable.dashboard_current_affairs));
            navigationItems.add(new DashboardNavItem(getString(R.string.dashboard_mynotes), "myNotes", "",R.drawable.dashboard_mynotes));
            navigationItems.add(new DashboardNavItem(getString(R.string.dashboard_videos), "myVideos", "",R.drawable.dashboard_videos));
            navigationItems.add(new DashboardNavItem(getString(R.string.dashboard_mcqs), "myMCQs", "",R.drawable.dashboard_mcqs));
            navigationItems.add(new DashboardNavItem(getString(R.string.dashboard_flashcards), "myFlashcards", "",R.drawable.dashboard_flashcards));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationItems;
    }

    /**
     * Passes this fragment to the adapter so taps come back to onItemClicked, and passes the
     * current to-do count for its badge.
     */
    private void getNavigationGridItems() {
        try {
            DashboardGridView.setNestedScrollingEnabled(false);
            Dashboardadapter = new DashboardNavigationAdapter(getDashboardNavItems(), mContext, WSDashboardFragmentNew.this,toDoNotificationCount);
            Drawable horizontalDivider = ContextCompat.getDrawable(mContext, R.drawable.line_divider);
            Drawable VerticalDivider = ContextCompat.getDrawable(mContext, R.drawable.line_divider);


            // The isTablet bool resource chooses three columns on tablets and two elsewhere.
            if (getResources().getBoolean(R.bool.isTablet)) {
                DashboardGridView.setLayoutManager(new GridLayoutManager(mContext, 3));
            } else {
                DashboardGridView.setLayoutManager(new GridLayoutManager(mContext, 2));
            }

            DashboardGridView.setAdapter(Dashboardadapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters. Views are looked up first, the grid is drawn from cached data, and only then
     * does the IP task start; its result begins the network fetch.
     */
    private void init() {
        try {
            rateUsLayout = rootView.findViewById(R.id.rateLayout);
            shareAppLayout = rootView.findViewById(R.id.shareLayout);
            progressLoader = rootView.findViewById(R.id.homeLoader);
            // A loader passed to setMainLoader before the view is created is kept; otherwise the
            // home loader serves as both loaders.
            if (mainLoader == null) mainLoader = progressLoader;
            // Android Pie (API 28) uses a different card shape type
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                rateUsLayout.setShapeType(1);
                shareAppLayout.setShapeType(1);
            }
            // The grid shows cached tiles at once, before any network reply arrives.
            getNavigationGridItems();
            // The first institute fetch is not called here; it runs from GetPublicIP.onPostExecute
            // once the IP lookup finishes or fails.
            new GetPublicIP().execute();
            InitRateApp();
            swipeToRefresh.setOnRefreshListener(()->{
                getUserInstituteDetails(true);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AVLoadingIndicatorView mainLoader;

    /**
     * Fetches institute data, compares it with the cache, and updates the grid only when something
     * changed. The flag tells a user refresh apart from the automatic call made after the IP
     * lookup.
     */
    public void getUserInstituteDetails(boolean pullToRefresh) {

        // Only a user refresh shows the main loader and checks the connection first; when offline
        // it shows a toast and stops without a request.
        if (pullToRefresh) {
            mainLoader.smoothToShow();
            boolean isNetworkOkay = new InternetConnectionChecker().isNetworkConnected(mContext);
            if (!isNetworkOkay) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_connection_offline_text), Toast.LENGTH_SHORT).show();
                swipeToRefresh.setRefreshing(false);
                mainLoader.smoothToHide();
                return;
            }
        }
        LibraryRepository libraryRepository = new LibraryRepository();
        // The callbacks change views, so they expect the fragment's view to still exist when the
        // reply arrives.
        libraryRepository.fetchUserInstitutes(publicIpAddress, new WSResultListener() {
            @Override
            public void onWSResultFailed(String contentMessage, int statusCode) {
                if (pullToRefresh) {
                    swipeToRefresh.setRefreshing(false);
                    mainLoader.smoothToHide();
                }

                // The home loader is hidden on failure, on an empty reply, on success and on an
                // exception, so it never stays on screen after a reply.
                progressLoader.setVisibility(View.GONE);
                Log.e("requestUserInsti", "" + statusCode);
            }

            @Override
            public void onWSResultSuccess(JSONObject responseObject, int statusCode) {
                if (pullToRefresh) {
                    swipeToRefresh.setRefreshing(false);
                    mainLoader.smoothToHide();
                }
                try {
                    // An empty reply leaves the cache and the grid untouched.
                    if (responseObject.length() == 0) {
                        progressLoader.setVisibility(View.GONE);
                        return;
                    }

                    JSONObject oldJsonObject = WonderPrefs.getInstance(mContext).getUserInstitute();

                    // Both objects are turned into maps so the comparison goes by keys and values,
                    // not by the order of keys in the JSON text.
                    Gson gson = new Gson();
                    Type type = new TypeToken<Map<String, Object>>() {
                    }.getType();
                    Map<String, Object> newMap = gson.fromJson(String.valueOf(responseObject), type);
                    Map<String, Object> oldMap = gson.fromJson(String.valueOf(oldJsonObject), type);
                    // optString gives text, so the value must be integer text; anything else
                    // throws and is handled by the catch below, which hides the loader.
                    if (responseObject.has("noOfPendingTodo") && responseObject.optString("noOfPendingTodo") != null) {
                        toDoNotificationCount = Integer.parseInt(responseObject.optString("noOfPendingTodo"));
                    }

                    // The new data is saved before the delayed rebuild, because
                    // getDashboardNavItems reads the saved copy. The rebuild is posted to the main
                    // thread 500 ms later.
                    if (!oldMap.equals(newMap)) {
                        WonderPrefs.getInstance(mContext).setUserInstitute(responseObject);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isToDoNotificationSet = true;
                                Dashboardadapter.setDashboardData(getDashboardNavItems(), toDoNotificationCount);
                            }
                        }, 500);
                    }
                    // On the first changed reply the delayed runnable has not yet set the flag.
                    // For example, with a count of 3, the badge is set to 3 now and the full list
                    // with 3 follows after 500 ms. After that, later replies stop updating the
                    // badge through this path.
                    if (toDoNotificationCount != 0) {
                        if (!isToDoNotificationSet)
                            Dashboardadapter.setToDoNotificationCount(toDoNotificationCount);
                    }
                    progressLoader.setVisibility(View.GONE);

                } catch (Exception e) {
                    progressLoader.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Binding must come before init, because init uses the bound views and the context taken here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard_new, container, false);
        ButterKnife.bind(this, rootView);
        mContext = container.getContext();
        init();
        return rootView;
    }

    private AVLoadingIndicatorView progressLoader;


    /**
     * Called by DashboardNavigationAdapter with a tile's key. An empty key does nothing and
     * "trophyRoom" does nothing. Any key not listed is treated as an institute id from
     * getDashboardNavItems and opens the library for that institute and batch.
     */
    public void onItemClicked(DashboardNavItem navigationItem, String NavigationId, String InstitutionBatchId, int adapterPosition) {
        if (!NavigationId.isEmpty()) {
            switch (NavigationId) {
                case "mylibrary":
                    Intent myLibraryIntent = new Intent(mContext, LibraryActivity.class);
                    myLibraryIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    myLibraryIntent.putExtra("NavigateMyLibrary", true);
                    myLibraryIntent.putExtra("Type","new_ui");
                    startActivity(myLibraryIntent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;
                case "myHistory":
                    Intent historyIntent = new Intent(mContext, HistoryActivity.class);
                    historyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    historyIntent.putExtra("Type","new_ui");
                    startActivity(historyIntent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;
                case "myTodoList":
                    Intent i = new Intent(getActivity(), WSMyToDoActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("isAddToDo", false);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;
                case "currentAffairs":
                    Intent ii = new Intent(getActivity(), WSCurrentAffairsActivity.class);
                    ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // This request is started from the fragment, so its result comes back to the
                    // fragment. The web view and flashcard screens below are started from the
                    // activity, so their results (101 and 100) go to the activity.
                    startActivityForResult(ii, 102);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;
                case "myNotes":
                    Intent notesIntent = new Intent(getActivity(), WSWebViewActivity.class);
                    notesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    notesIntent.putExtra("Resource", "notes");
                    // These paths are relative; WSWebViewActivity receives them through
                    // WEB_VIEW_URL, and the Resource extra names the same resource kind.
                    notesIntent.putExtra("WEB_VIEW_URL", "resources/myResources?resource=notes");
                    notesIntent.putExtra("WEB_VIEW_SCREEN", getString(R.string.dashboard_mynotes));
                    getActivity().startActivityForResult(notesIntent, 101);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;
                case "myVideos":
                    Intent webViewIntent = new Intent(getActivity(), WSWebViewActivity.class);
                    webViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    webViewIntent.putExtra("Resource", "videos");
                    webViewIntent.putExtra("WEB_VIEW_URL", "resources/myResources?resource=videos");
                    webViewIntent.putExtra("WEB_VIEW_SCREEN", getString(R.string.dashboard_videos));
                    getActivity().startActivityForResult(webViewIntent, 101);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;
                case "myMCQs":
                    Intent mcqsIntent = new Intent(getActivity(), WSWebViewActivity.class);
                    mcqsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mcqsIntent.putExtra("Resource", "tests");
                    mcqsIntent.putExtra("WEB_VIEW_URL", "resources/myResources?resource=tests");
                    mcqsIntent.putExtra("WEB_VIEW_SCREEN", getString(R.string.dashboard_mcqs));
                    getActivity().startActivityForResult(mcqsIntent, 101);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;
                case "myFlashcards":
                    Intent flashcardsIntent = new Intent(getActivity(), WSFlashCardActivity.class);
                    flashcardsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivityForResult(flashcardsIntent, 100);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;
                case "trophyRoom":
                    break;
                default:
                    Intent libraryIntent = new Intent(mContext, LibraryActivity.class);
                    libraryIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    libraryIntent.putExtra("Type","new_ui");
                    libraryIntent.putExtra("NavigateMyInstitute", true);
                    libraryIntent.putExtra("InstitutionId", NavigationId);
                    libraryIntent.putExtra("InstitutionBatchId", InstitutionBatchId);
                    // The tile title is passed along as the institute name for the library screen.
                    libraryIntent.putExtra("InstitutionName", navigationItem.getTitle());
                    startActivity(libraryIntent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;
            }
        }
    }

    /**
     * ButterKnife sends clicks from these five views here; the rate row has no entry because the
     * rating bar handles rating.
     */
    @OnClick({R.id.Doubts, R.id.Search, R.id.createQuiz, R.id.orderHistory, R.id.rrltShareApp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.Doubts:
                Intent i = new Intent(getActivity(), DashboardDoubts.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.Search:
                ((LandingActivity) getActivity()).goToebbokStore();
                break;
            case R.id.createQuiz:
                Intent j = new Intent(getActivity(), GenerateTestActivity.class);
                j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(j);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.orderHistory:
                Intent orderHistoryIntent = new Intent(mContext, PurchaseHistoryActivity.class);
                orderHistoryIntent.putExtra("SHOW_NEW_HEADER", true);
                startActivity(orderHistoryIntent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.rrltShareApp:
                // Shares plain text, with the brand name from ShopTabHelper as the subject and the
                // invite string as the body, through a system chooser.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                ShopTabHelper hlper = new ShopTabHelper(mContext);
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, hlper.getBrandName());
                String content = getResources().getString(R.string.invitestring);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
                startActivity(Intent.createChooser(shareIntent, "Select"));
                break;
        }
    }


    /**
     * Redraws the current tiles without rebuilding them; before the grid exists it does nothing.
     */
    public void refreshProfile() {
        try {
            if (Dashboardadapter != null) {
                Dashboardadapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Call before onCreateView for the loader to be used by init; a later call still replaces the
     * loader used by refreshes and feedback.
     */
    public void setMainLoader(AVLoadingIndicatorView customLoader) {
        this.mainLoader = customLoader;
    }

    /**
     * Shows the main loader while the feedback and star count are posted. A reply whose status is
     * "ok" in any letter case opens a thank-you dialog, other replies show a toast, and a failed
     * request shows an error toast for its status code.
     */
    public void submitUserFeedBack(String feedback, String rating) {
        mainLoader.smoothToShow();
        RequestQueue manager = new RequestQueue();
        manager.submitFeedback(feedback, rating, new WSResultListener() {
            @Override
            public void onWSResultFailed(String contentMessage, int statusCode) {
                mainLoader.smoothToHide();
                Utils.showErrorToast(mContext, statusCode);
            }

            @Override
            public void onWSResultSuccess(JSONObject responseObject, int statusCode) {
                mainLoader.smoothToHide();

                try {
                    if (responseObject.optString("status").equalsIgnoreCase("ok")) {
                        // The dialog uses mContext, so the fragment must still be attached when
                        // the reply arrives.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(R.layout.dialog_feedback);

                        TextView titleText = dialog.findViewById(R.id.feedbackTitle);
                        titleText.setText(R.string.dashboard_feedback_text);

                        Button next = dialog.findViewById(R.id.feedbacksubmitbtn);
                        next.setOnClickListener(new View.OnClickListener() {
                            @Override

                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.dashboard_feedback_error_message), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the public IP off the main thread and then starts the first institute fetch on the
     * main thread.
     */
    public class GetPublicIP extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String ip = "";
            URL whatismyip;
            try {
                whatismyip = new URL(mContext.getString(R.string.public_ip_service));
                try (Scanner scanner = new Scanner(whatismyip.openStream(), "UTF-8")) {
                    // The "\A" delimiter matches only at the start of input, so next() returns the
                    // whole reply as one token.
                    ip = scanner.useDelimiter("\\A").next();
                }
                System.out.println("My current IP address is " + ip);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return ip;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The field is set before the fetch so that the request, and any later
                // pull-to-refresh, uses this address.
                publicIpAddress = result;
                getUserInstituteDetails(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
