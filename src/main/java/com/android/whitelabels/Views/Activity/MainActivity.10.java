package com.android.whitelabels.Views.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.android.whitelabels.Utils.CustomBottomSheetBehavior;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.LoadingDialog;
import com.android.whitelabels.Utils.DeepLinkResource;
import com.android.whitelabels.Views.Fragment.AssignmentFragment;
import com.android.whitelabels.Views.Fragment.DownloadedVideoFragment;
import com.android.whitelabels.Views.Fragment.FilterDialogFragment;
import com.android.whitelabels.Views.Fragment.FilterOptionFragment;
import com.android.whitelabels.Views.Fragment.HomeFragment;
import com.android.whitelabels.Views.Fragment.LevelFragment;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.NotificationFragment;
import com.android.whitelabels.Views.Fragment.ProfileFragment;
import com.android.whitelabels.Views.Fragment.ShopFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.helpers.ServerTimeHelper;
import com.android.wslibrary.process.BookInfoParser;
import com.android.wslibrary.process.ConnectionChecker;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.library.TestQuizTypesApi;
import com.android.wslibrary.listeners.BookListWithExtrasListener;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.QuizFilterSection;
import com.android.wslibrary.models.QuizTypeStore;
import com.arihant.publication.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host screen for the bottom tabs, the shop, the library, notifications and the test generator
 * sheet. It implements each fragment's listener so fragments reach one another only through this
 * activity.
 */
public class MainActivity extends BaseActivity implements ShopFragment.OnFragmentInteractionListener, AssignmentFragment.OnFragmentInteractionListener,ProfileFragment.OnFragmentInteractionListener,
        TabLayout.OnTabSelectedListener, SearchView.OnQueryTextListener,HomeFragment.OnFragmentInteractionListener,LevelFragment.OnFragmentInteractionListener, FilterDialogFragment.FilterDialogInterface,
        TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener,  TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener,
        TestGenNumqsFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener, FilterOptionFragment.OnFragmentInteractionListener,
        LibraryFragment.OnFragmentInteractionListener, NotificationFragment.OnFragmentInteraction, DownloadedVideoFragment.OnFragmentInteractionListener, View.OnClickListener {

    /**
     * Static, so the value is shared by every instance of this activity rather than held per
     * instance.
     */
    private static TabLayout mainBottomNavView;
    private LoadingDialog deepLinkLoader;
    private MenuItem mSearchItem;
    private ShopFragment mShopFragment;
    private NotificationFragment mNotificationFragment;
    private TestGenMCQTypeFragment mTestGenMCQTypeFrag;
    private AppBarLayout mainAppBar;
    private Toolbar searchToolbar;
    private TestGenChapterFragment mTestGenChapterFrag;

    private static boolean mUserLoggedIn;
    private boolean isLibraryLoaded;
    private boolean isLibraryLoading;
    private boolean isAssigmentCalled;

    private static AVLoadingIndicatorView mainLoader;
    private String asyncTaskStatus;
    public ServerTimeHelper serverTimeHelper;
    private BottomSheetBehavior testGenBooksBottomSheetBehavior;
    private CustomViewPager testGenViewPager;
    private boolean testGenTypeSkip;

    List<String> typeList;

    /**
     * Fetches the test types for the selected levels. Several types open the type selection screen,
     * a single type is picked directly and the level request follows.
     *
     * @param levelsList selected levels
     */
    @Override
    public void onTestGenQuesTypeRequest(List levelsList) {

        TestQuizTypesApi wsQuizTypes = new TestQuizTypesApi();
        wsQuizTypes.fetchQuizTypes(objectListToString(levelsList), new WSResultListener() {
            @Override
            public void onWSResultFailed(String msg, int errorCode) {
                // On 401 the session dialog's action switches to the profile tab, but only once
                // the bottom navigation exists. The toast and the sheet back step below run for
                // every failure, 401 included.
                if (errorCode == 401) showSessionTimeOutDialog(() -> {
                    if(mainBottomNavView != null) changeScreen("profile");
                });
                Utils.showErrorToast(MainActivity.this, errorCode);
                onBottomSheetBack();
            }

            @Override
            public void onWSResultSuccess(JSONObject response, int errorCode) {
                typeList = ServerResponseProcessingEngine.processTestQuizTypesResponse(response);

                // An empty type list matches neither branch, so the pager stays where it is and no
                // level request is made.
                if (typeList.size() > 1) {

                    // Marks that the type screen is being shown and not skipped, unlike the single
                    // type branch below.
                    testGenTypeSkip = false;
                    // Moves the pager to page index 2 before the type fragment receives its
                    // options.
                    testGenViewPager.setCurrentItem(2, true);

                    if (mTestGenChapterFrag != null) {
                        // Clears any type picked in an earlier run so it is not carried into this
                        // one.
                        TestGenMCQTypeFragment.selectedType = null;
                        mTestGenMCQTypeFrag.onTestGenertorResponse(levelsList);
                    }

                    List<QuizFilterSection> filterTypeData = new ArrayList<>();
                    QuizFilterSection quizFilterSection = new QuizFilterSection();
                    quizFilterSection.setTitle("Select Test Type");
                    quizFilterSection.setOptions(typeList);

                    filterTypeData.add(quizFilterSection);

                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(filterTypeData, "type");

                } else if (typeList.size() == 1) {

                    // With exactly one type there is nothing to choose, so the type screen is
                    // skipped and that type is stored before the level request.
                    testGenTypeSkip = true;
                    QuizTypeStore.setSelectedType(typeList.get(0));
                    onTestGenQuesLevelRequest(levelsList, typeList.get(0));
                }

            }
        });
    }


    /**
     * When video clicked, it will launch video player. Custom videos only play once their start time,
     * compared with the server time, has passed.
     *
     * @param videoType type of the video
     * @param videoId video server id
     * @param object video details as JSON
     */
    public void onVideoClicked(String videoType, String videoId, String object) {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        Intent videoIntent;

        ChapterElementsModel chapterdetail = (ChapterElementsModel) BookInfoParser.fromJson(object, ChapterElementsModel.class);

        // When offline nothing happens: no player, no message.
        if (connectionChecker.isNetworkAvailable(getApplicationContext())) {
            if (videoType.equalsIgnoreCase("custom")) {
                String testStartDate = chapterdetail.getTestStartDate();
                // Colons in the stored start time arrive as '#' and are restored before parsing,
                // e.g. "10#30" becomes "10:30".
                if (testStartDate != null) testStartDate = testStartDate.replace("#", ":");
                if (testStartDate != null && !testStartDate.isEmpty()) {
                    LocalDateTime testStartLDT = stringToDate(testStartDate);

                    // Stays 0 when the date cannot be parsed. Since 0 is not below 0, an
                    // unparseable start time is treated as not started.
                    long timeDiffInmilli = 0;
                    // Positive while the start is still ahead of server time. For example, a start
                    // of 10:00 against a server time of 09:58 gives 120000 ms, so the video is
                    // refused.
                    if (testStartLDT != null) timeDiffInmilli = testStartLDT.toDateTime().getMillis() - serverTimeHelper.getServerTime().toDateTime().getMillis();
                    // Only a start strictly before server time plays. An exact match still shows
                    // the not started message.
                    if (timeDiffInmilli < 0) {
                        stopAudio();
                        videoIntent = new Intent(getApplicationContext(), CustomMediaPlayer.class);
                        videoIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + videoId);
                        videoIntent.putExtra("shopView", true);
                        videoIntent.putExtra("intent", "videos");
                        videoIntent.putExtra("resLink", videoId);
                        videoIntent.putExtra("chapterDetail", chapterdetail);
                        videoIntent.putExtra("isFromDeepLink", true);
                        openActivity(videoIntent);
                    } else {
                        customSnackBar.showWithAction("Video has not started", "OK", -2,
                                () -> {
                                    onVideoNotStartedConfirmed();
                                });
                    }
                } else {
                    stopAudio();
                    videoIntent = new Intent(getApplicationContext(), CustomMediaPlayer.class);
                    videoIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + videoId);
                    videoIntent.putExtra("shopView", true);
                    videoIntent.putExtra("intent", "videos");
                    videoIntent.putExtra("resLink", videoId);
                    videoIntent.putExtra("chapterDetail", chapterdetail);
                    videoIntent.putExtra("isFromDeepLink", true);
                    openActivity(videoIntent);
                }

            } else {
                stopAudio();
                videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                try {
                    openActivity(videoIntent);

                }catch (ActivityNotFoundException e){
                    Intent intent = new Intent(getApplicationContext(), WebLinkResourceWebView.class);
                    intent.putExtra("resourceUrl_View", "http://www.youtube.com/watch?v=" + videoId);
                    intent.putExtra("shopView", true);
                    intent.putExtra("intent", "videos");
                    intent.putExtra("isFromDeepLink", true);
                    openActivity(intent);
                }

            }
        }
    }


    /**
     * Weblink onclick of a link, it will open up in web view inside the application
     *
     * @param resObj
     */
    public void onWebLinkClicked(DeepLinkResource resObj) {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        // Offline taps are ignored without feedback.
        if (connectionChecker.isNetworkAvailable(getApplicationContext())) {
            String webUrl = resObj.getResLink();
            String weburl = resObj.getResLink();
            Log.d("MainActivity", "Weblink: " + weburl);
            if (!weburl.contains("http") && !weburl.contains("https")) {
                weburl = "http://" + weburl;
            }
            if (weburl.contains("http#")) {
                webUrl = weburl.replaceAll("http#", "http:");
            } else if (weburl.contains("https#")) {
                webUrl = weburl.replaceAll("https#", "https:");
            } else {
                webUrl = weburl;
            }
            Intent intent = new Intent(getApplicationContext(), WebLinkResourceWebView.class);
            intent.putExtra("resourceUrl_View", webUrl);
            intent.putExtra("shopView", true);
            intent.putExtra("intent", "webref");
            intent.putExtra("bookId", resObj.getBookId());
            intent.putExtra("isFromDeepLink", true);
            openActivity(intent);
        }
    }

    public void openShopBookDetails(DeepLinkResource deepLinkResource){
        Intent intent = new Intent(getApplicationContext(), ShopBookDetailsActivity.class);
        intent.putExtra("bookId", deepLinkResource.getBookId());
        intent.putExtra("shop view", true);
        intent.putExtra("deepLinked",true);
        intent.putExtra("openPublish", false);
        openActivity(intent);
    }

    @Override
    public void refreshAssignments(){
        isAssigmentCalled = false;
        getAssignments();
    }

    @Override
    public void refreshCategories(){
        getFilterCategories();
    }

    @Override
    public void refreshNotificationsList(){
        getLibraryContent("refreshNotification", true);
    }

    @Override
    public void onChildFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFilterBackPressed() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onOptionSelected(int levelPosition, boolean isSelected) {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.new_ui_nav_drawer;
    }

    @Override
    public void onTestGenNumqsRequest() {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTestGenFragmentInteraction(Uri uri) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Sets up the search toolbar menu and the collapse behaviour of its search item. It does
     * nothing but log when the toolbar is absent.
     */
    public void setSearchtoolbar() {
        if (searchToolbar != null) {
            searchToolbar.inflateMenu(R.menu.search_menu);
            Menu menu1 = searchToolbar.getMenu();
            searchToolbar.setBackgroundColor(getResources().getColor(R.color.white));
            searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSearchNavigationClick(view);
                }
            });

            mSearchItem = menu1.findItem(R.id.action_filter_search);
            mSearchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true lets the action view expand.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {

                    // Lollipop and later animate the search bar away. Older versions swap app bar
                    // and search toolbar visibility directly.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        circleReveal(R.id.searchToolbar, 1, true, false);
                    } else {
                        mainAppBar.setVisibility(View.VISIBLE);
                        searchToolbar.setVisibility(View.GONE);
                    }

                    return true;
                }
            });

            initSearchView(menu1);

        } else {
            Log.d("toolbar", "setSearchtollbar: NULL");
        }

    }

    public void setupProfileFields() {
        // Any login status other than "nil" (compared case-insensitively) counts as logged in.
        mUserLoggedIn = !WonderPublishApplication.getInstance().getDataManager().getLoginStatus().equalsIgnoreCase("nil");
        setUpProfileData();
    }

    public void showHideLoader(Boolean isValid) {
        if (isValid) {
            mainLoader.smoothToShow();
        } else {
            mainLoader.smoothToHide();
        }
    }

    /**
     * Shows a no-internet alert worded for adding videos or for viewing them. A null context or
     * any other value shows nothing.
     */
    public void showNoNetDialog(String context){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(MainActivity.this);
        }
        if(context != null && context.equalsIgnoreCase("add")){
            builder.setTitle("No Internet")
                    .setMessage("Adding videos will work only when you are online.")
                    .setPositiveButton(android.R.string.yes, (dialog, which) ->
                            dialog.dismiss())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .show();
        } else if(context != null && context.equalsIgnoreCase("view")){
            builder.setTitle("No Internet")
                    .setMessage("Videos will not be downloaded with the book.\nVideos will work only when you are online.")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .show();
        }

    }

    @Override
    public void showSessionTimeoutDialog(){
        showSessionTimeOutDialog(() -> onSessionTimeoutAction());
    }

    @Override
    public void showShop(){
        changeScreen("shop");
    }

    /**
     * Shows or hides the notification loader.
     */
    public void startStopNotificationLoader(boolean show) {
        if (show) {
            // The dialog is created on first use.
            if (deepLinkLoader == null) {
                deepLinkLoader = new LoadingDialog(this);
            }
            deepLinkLoader.showLoader("notification");
        } else {
            // Also created on hide, so hideLoader never runs on a null field even if show was
            // never called.
            if (deepLinkLoader == null) {
                deepLinkLoader = new LoadingDialog(this);
            }
            deepLinkLoader.hideLoader();
        }
    }

    private void showResultScreen(List<WonderBook> booksList, String context) {

    }

    /**
     * Loads library books in the background. It expects one JSON argument holding "context" and
     * "isAddBookToLibrary".
     */
    private class GetLibraryContentTask extends AsyncTask<JSONObject, Integer, String> {

        @Override
        protected String doInBackground(JSONObject... strings) {
            // Each run starts at "none". A missing argument or a missing key leaves it there.
            asyncTaskStatus = "none";
            // Cleared again only in onPostExecute.
            isLibraryLoading = true;

            // Called with no argument, nothing is fetched.
            if (strings.length > 0) {
                try {
                    JSONObject jsonObject = strings[0];
                    String context = jsonObject.getString("context");
                    boolean isAddBook = jsonObject.getBoolean("isAddBookToLibrary");
                    // When a book is being added, server time is refreshed before the fetch.
                    if (isAddBook) serverTimeHelper.refreshServerTime();
                    // The full list with purchases is fetched on a notification refresh, on first
                    // load, or when adding a book.
                    if (context.equalsIgnoreCase("refreshNotification") || !isLibraryLoaded || isAddBook) {
                        // getting Books list
                        try {
                            asyncTaskStatus = "refreshNotification";
                            LibraryRepository mLibraryRepository = new LibraryRepository();
                            mLibraryRepository.fetchBooksWithPurchases(isAddBook, new BookListWithExtrasListener() {
                                @Override
                                public void onWSBookResultFailed(String msg, int errorCode) {
                                    asyncTaskStatus = "refreshNotification Failed";
                                }

                                @Override
                                public void onWSBookResultSuccess(List<WonderBook> booksList, List<String> purhaseBooksList, int errorCode) {

                                    // Replaces the collection held in slot zero with the fetched
                                    // books.
                                    WonderPublishApplication.getInstance().setSlot(new UserBookCollection(booksList), WonderPublishApplication.SLOT_ZERO);
                                    if (mNotificationFragment != null) {
                                        getNotifications();
                                    }
                                    asyncTaskStatus = "refreshNotification Success";
                                    // Shop views are updated through runOnUiThread so they are
                                    // touched on the main thread.
                                    runOnUiThread(() -> {
                                        if (mShopFragment != null) {
                                            mShopFragment.setLibraryBooksCount(booksList.size());
                                            updatePurchaseBookIds(purhaseBooksList);
                                        }
                                    });
                                }

                            });

                        } catch (Exception e) {
                            Log.e("MainActivity", "doInBackground: ", e);
                        }

                    } else if (context.equalsIgnoreCase("library_testgen")) {
                        try {
                            asyncTaskStatus = "library_testgen";
                            LibraryRepository mLibraryRepository = new LibraryRepository();
                            mLibraryRepository.fetchLibraryBooks(isAddBook, new WSBookResultListener() {
                                @Override
                                public void onWSBookResultFailed(String msg, int errorCode) {
                                    asyncTaskStatus = "library_testgen Failed";
                                    runOnUiThread(() -> {
                                        // The single chapter test generator is closed before the
                                        // error toast so the sheet does not stay open on failure.
                                        closeSingleChapTestGen();

                                        Utils.showErrorToast(MainActivity.this, errorCode);
                                    });

                                }

                                @Override
                                public void onWSBookResultSuccess(List<WonderBook> booksList, int errorCode) {
                                    // Shares slot zero with the refresh path, so whichever result
                                    // arrives last wins.
                                    WonderPublishApplication.getInstance().setSlot(new UserBookCollection(booksList), WonderPublishApplication.SLOT_ZERO);
                                    asyncTaskStatus = "library_testgen Success";
                                    // The test generator book list is requested only after slot
                                    // zero holds the new books.
                                    runOnUiThread(() -> onBooksListRequest());
                                }

                            });

                        } catch (Exception e) {
                            Log.e("MainActivity", "doInBackground: ", e);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("MainActivity", "doInBackground: ", e);
                }
            }
            return asyncTaskStatus;
        }

        @Override
        protected void onPostExecute(String status) {
            try {
                isLibraryLoading = false;
                Log.d("getLibraryContent", "---------------onPostExecute asyncTaskStatus : ---------------   " + status);
            } catch (Exception e) {
                Log.e("MainActivity", "onPostExecute: ", e);
            }
        }
    }

    /**
     * Locks swiping once the test generator books sheet is fully expanded. The lock is set only
     * when the behaviour is the custom subclass, and is never lifted here.
     */
    class CustomBottomSheetCallBack extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                if (testGenBooksBottomSheetBehavior instanceof CustomBottomSheetBehavior)
                    ((CustomBottomSheetBehavior) testGenBooksBottomSheetBehavior).setSwipeLocked(true);
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    }

    private interface LibraryBookListCallback {
        void libraryBookListCallBack(List<WonderBook> booksList);
    }

}
