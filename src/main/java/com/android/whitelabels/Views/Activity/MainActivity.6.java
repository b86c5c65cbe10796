package com.android.whitelabels.Views.Activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.whitelabels.Utils.WhitelabelApplication;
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
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.UserBookCollection;
import com.arihant.publication.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ShopFragment.OnFragmentInteractionListener, AssignmentFragment.OnFragmentInteractionListener, ProfileFragment.OnFragmentInteractionListener, TabLayout.OnTabSelectedListener, SearchView.OnQueryTextListener, HomeFragment.OnFragmentInteractionListener, LevelFragment.OnFragmentInteractionListener, FilterDialogFragment.FilterDialogInterface, TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener, FilterOptionFragment.OnFragmentInteractionListener, NotificationFragment.OnFragmentInteraction, DownloadedVideoFragment.OnFragmentInteractionListener, View.OnClickListener, LibraryFragment.OnFragmentInteractionListener {

    private static TabLayout mainBottomNavView;
    private static AVLoadingIndicatorView mainLoader;

    private boolean isFilterActive;
    private BottomSheetBehavior bottomSheetBehavior;
    private MenuItem mFilterItem, mSearchItem;
    private AppBarLayout mainAppBar;
    /**
     * Counts shop books requested so far.
     */
    private int totalLoadedBooks = 20;
    private List<String> purchasedBookIds;
    private CursorAdapter suggestionAdapter;
    private JSONArray suggestionArray;
    private List<WonderBook> mSearchBookList;
    private List<WonderBook> mShopBookList;
    private FirebaseAnalytics mFirebaseAnalytics;
    private NotificationFragment mNotificationFragment;
    private LibraryFragment mLibraryFragment;
    private boolean permRequest;
    private String searchQuery;
    private boolean isAssigmentCalled, isLibraryLoading;

    private TextView notificationTitleText;
    private TextView profilehelptext, tabBadgeTxt;
    private ShopFragment mShopFragment;

    /* Stores user batches and book ids and routes the latest notifications not yet saved locally */
    private void updateNotifications(JSONObject data) {
        WSFirebaseMessagingService firebaseMessagingService = new WSFirebaseMessagingService(this);
        if (!data.has("latestNotifications") || data.optString("latestNotifications").contains("NothingNew")) {
            startStopNotificationLoader(false);
            return;
        }
        try {
            String latestDate, userBatches, latestBookIds;
            JSONArray latestNotificationsArray;

            userBatches = data.optString("userBatches");
            latestBookIds = data.optString("bookIds");

            Wonderslate.getInstance().getDbAccess().setUserBatches(userBatches);
            Wonderslate.getInstance().getDbAccess().setUserLibraryBooks(latestBookIds);
            latestNotificationsArray = new JSONArray(data.optString("latestNotifications"));

            UserDatabase userDatabase = new UserDatabase(this, "WonderLibraryUserDB");
            userDatabase.open();
            List<String> notificationsStringList = userDatabase.getKeysWithPrefix("notification_", null, null);
            userDatabase.close();
            List<String> notificationIdsList = new ArrayList<>();
            JSONObject jsonObject;
            // Stored notifications are JSON strings under keys prefixed "notification_"; only
            // their notificationId is compared. One unparsable stored entry throws here, so no
            // routing happens and setNotifId is not called.
            for (String notificationString: notificationsStringList) {
                jsonObject = new JSONObject(notificationString);
                notificationIdsList.add(jsonObject.optString("notificationId"));
            }
            // The known-id list is built once before this loop and not extended inside it, so an
            // id repeated within the incoming array is checked against the stored ids only.
            for (int i = 0; i < latestNotificationsArray.length(); i++) {
                if (!notificationIdsList.contains(latestNotificationsArray.getJSONObject(i).optString("notificationId")))
                    firebaseMessagingService.routeNotification(latestNotificationsArray.getJSONObject(i), latestBookIds, userBatches, this);
            }

            // The value saved through setNotifId is the "latestNotificationId" field, and only
            // after routing has finished.
            latestDate = data.optString("latestNotificationId");
            Wonderslate.getInstance().getDbAccess().setNotifId(latestDate);

            startStopNotificationLoader(false);
        } catch (JSONException e) {
            Log.e("MainActivity", "Error while getting latest notifications array");
            startStopNotificationLoader(false);
        }
    }

    @Override
    public void controlNotificationLoader(boolean isView) {
        if (mNotificationFragment != null) {
            mNotificationFragment.startStopNotificationLoader(isView);
        }
    }

    @Override
    public void controlShopLoader(boolean isView) {
        if (mainLoader != null) {
            if (isView) {
                mainLoader.setVisibility(View.VISIBLE);
                mainLoader.smoothToShow();
            } else {
                mainLoader.hide();
            }
        }
    }

    @Override
    public void controlLibraryLoader(boolean isView) {
        if (isView) {
            mainLoader.setVisibility(View.VISIBLE);
            mainLoader.smoothToShow();
        } else {
            mainLoader.smoothToHide();
        }
    }

    @Override
    public void filterLoaderControl(boolean isView) {
        if (isView) {
            mainLoader.setVisibility(View.VISIBLE);
            mainLoader.smoothToShow();
        } else {
            mainLoader.hide();
        }
    }

    @Override
    public void clearNotificationBadgeCount() {
        tabBadgeTxt.setVisibility(View.GONE);
        tabBadgeTxt.setText("0");
    }

    /*Update purchase book ids*/
    private void updatePurchaseBookIds(List<String> bookIds) {
        // The broadcast is sent only when the ids changed; purchasedBookIds must be non-null here.
        if (!isSimilarElements(purchasedBookIds, bookIds)) {
            purchasedBookIds.clear();
            purchasedBookIds.addAll(bookIds);
            Intent intent = new Intent("showShopPrice");
            // The cast requires bookIds to be an ArrayList at runtime, otherwise it throws
            // ClassCastException.
            intent.putStringArrayListExtra("purchasedBookIds", (ArrayList<String>) bookIds);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public List<String> getPurchaseBookIds() {
        // Returns the live list, not a copy; a null field yields a new empty list that is not
        // stored.
        return purchasedBookIds == null ? new ArrayList<>() : purchasedBookIds;
    }

    @Override
    public SnackbarHelper getCustomSnackBar() {
        return customSnackBar;
    }

    public void circleReveal(final int viewID, int posFromRight, boolean containsOverflow, final boolean isShow) {
        final View myView = findViewById(viewID);
        mSearchItem.expandActionView();
        int width = myView.getWidth();

        if (posFromRight > 0)
            width -= (posFromRight * getResources().getDimensionPixelSize(com.razorpay.R.dimen.abc_action_button_min_width_material)) - (getResources().getDimensionPixelSize(com.razorpay.R.dimen.abc_action_button_min_width_material) / 2);
        if (containsOverflow)
            width -= getResources().getDimensionPixelSize(com.razorpay.R.dimen.abc_action_button_min_width_overflow_material);

        int cx = width;
        int cy = myView.getHeight() / 2;

        Animator anim;
        if (isShow) {
            mainAppBar.setVisibility(View.GONE);
            // The radius equals cx, so the circle reaches from the button back to the left edge.
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, (float) width);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, (float) width, 0);
            // On hide the app bar is shown at once while the search view shrinks, and the view is
            // set GONE only when the animation ends.
            mainAppBar.setVisibility(View.VISIBLE);
        }
        anim.setDuration(300);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.GONE);
                }
            }
        });

        // make the view visible and start the animation
        if (isShow) {
            // The view must be visible before start, or the reveal runs on a hidden view.
            myView.setVisibility(View.VISIBLE);
        }

        anim.start();
    }

    private String validateUserDetailsSpinnersFields(String state, String district) {
        String errorMsg = "";
        // State is checked before district, so at most one message is returned; an empty string
        // means both were chosen.
        if (state.equalsIgnoreCase(getString(R.string.select_state))) {
            errorMsg = getString(R.string.select_state_msg);
        } else if (district.equalsIgnoreCase(getString(R.string.select_district))) {
            errorMsg = getString(R.string.select_district_msg);
        }
        return errorMsg;
    }

    /**
     * This method is used for change the selection state
     *
     * @param isDeleting true if deleting state should be shown
     */
    @Override
    public void changeSelectionState(boolean isDeleting) {
        // false shows "Select" with a checked box; true shows "Delete".
        if (!isDeleting) {
            notificationTitleText.setText("Select");
            notificationTitleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, android.R.drawable.checkbox_on_background), null, null, null);
        } else {
            notificationTitleText.setText("Delete");
            notificationTitleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_delete_res_black), null, null, null);
        }
    }

    @Override
    public void changeToNormalSelection() {
        notificationTitleText.setText("Select");
        notificationTitleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, android.R.drawable.checkbox_off_background), null, null, null);
    }

    public Boolean checkPermission() {
        // Returns true only when both fine and coarse location are granted; every other path
        // returns false after prompting.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permRequest is set when the settings screen is opened, so the next call while still
            // denied shows a toast and resets it instead of reopening that screen.
            if (permRequest) {
                Toast.makeText(MainActivity.this, "Location permission has been denied.", Toast.LENGTH_SHORT).show();
                permRequest = false;
            } else {
                // shouldShowRequestPermissionRationale is false for both before the first request
                // and after a permanent denial, so the stored WonderPrefs flag decides between the
                // settings screen and a direct request.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (WonderPrefs.getInstance(this).isUserPermStatus()) {
                        permRequest = true;
                        Intent goToSettings = new Intent(MainActivity.this,
                                LocationPermissionActivity.class);
                        startActivity(goToSettings);
                    } else {
                        // The result comes back with request code 101.
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                    }
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void getBookDetails(int position) {
        // Positions past the end of mShopBookList are ignored.
        if (position <= mShopBookList.size() - 1 && mShopBookList.get(position) != null) {
            WonderBook book = mShopBookList.get(position);
            if (!book.getBookType().equalsIgnoreCase("print")) {
                Intent intent = new Intent(this, ChaptersListActivity.class);
                WonderPublishApplication.openedFromShop = true;
                intent.putExtra("shop view", true);
                // This screen reads "book id" and "shop view", while the print-book screen below
                // reads "bookId"; keep the keys as the receivers expect.
                intent.putExtra("book id", book.getID());
                intent.putExtra("bookName", book.getTitle());
                // Only an empty price, the text "null" or exactly "0.0" counts as free; "0" or
                // "0.00" is sent as "paid".
                if (!book.getOfferPrice().isEmpty()
                        && !book.getOfferPrice().equalsIgnoreCase("null")
                        && !book.getOfferPrice().equalsIgnoreCase("0.0")) {
                    intent.putExtra("bookValue", "paid");
                } else {
                    intent.putExtra("bookValue", "free");
                }
                intent.putExtra("bookAuthor", book.getAuthor());
                intent.putExtra("bookCoverImage", book.getDisplayImage());
                startActivity(intent);
            } else {
                // Printed books open their own details screen
                Intent intent = new Intent(this, ShopBookDetailsActivity.class);
                intent.putExtra("bookId", book.getID());
                startActivity(intent);
            }
        }
    }

    @Override
    public void getFilterCategories() {
        if (mFilterItem != null) {
            mFilterItem.setVisible(false);
        }
    }

    @Override
    public void getLibraryContent(String context, boolean isAddBookToLibrary) {
        try {
            // Calls made while a library load is running are dropped, not queued.
            if (isLibraryLoading) {
                return;
            }
            JSONObject inputObject = new JSONObject();
            inputObject.put("context", context);
            inputObject.put("isAddBookToLibrary", isAddBookToLibrary);
            new GetLibraryContentTask().execute(new JSONObject[]{inputObject});
        } catch (JSONException e) {
            Log.e("MainActivity", "getLibraryContent: ", e);
        }
    }

    @Override
    public void getNextShopPage(int offset, int limit) {
        if (getNetworkState()) {
            // totalLoadedBooks starts at one page of 20 and grows only for later pages, so the
            // first page is not counted twice. Example: offset 20, limit 20 gives 40.
            if (offset > 0) {
                totalLoadedBooks += limit;
            }
            new BookService().getShopBooks(offset, limit, new WSBookResultListener() {
                @Override
                public void onWSBookResultFailed(String error, int errorCode) {
                    Utils.showErrorToast(MainActivity.this, errorCode);
                }

                @Override
                public void onWSBookResultSuccess(List<WonderBook> books, int resultCode) {
                    // A page that arrives after the user left the shop tab, or while
                    // skipShopPageUpdate is set, is dropped and not cached.
                    if (mainBottomNavView.getSelectedTabPosition() == 0 && !WhitelabelApplication.skipShopPageUpdate) {
                        WonderPublishApplication.getInstance().cacheData(new UserBookCollection(books), WonderPublishApplication.shopCacheKey);
                        // displayShopBookList receives the list as it was before this page. The
                        // fragment then merges the page, and both local lists are rebuilt from the
                        // fragment's list, so mSearchBookList mirrors mShopBookList.
                        MainActivity.this.displayShopBookList(mShopBookList);
                        mShopFragment.onRequestResponse(books);
                        mShopBookList.clear();
                        mSearchBookList.clear();
                        mShopBookList.addAll(mShopFragment.getShopBookList());
                        mSearchBookList.addAll(mShopBookList);
                    }
                }
            });
        } else {
            customSnackBar.showMessage("Please connect to the internet.", Snackbar.LENGTH_SHORT);
        }
    }

    public void getSharedQA(String quizId, String assignmentType) {
        Intent intent = new Intent(this, PracticeActivity.class);
        intent.putExtra("assignmentType", assignmentType);
        intent.putExtra("quizId", quizId);
        intent.putExtra("shopview", false);
        intent.putExtra("pageContext", "assignments");
        intent.putExtra("assignments", "assignments");
        startActivity(intent);
    }

    @Override
    public void getShopContent(String content) {
        if (WonderPrefs.getInstance(this).getApiCallDate() == null) {
            LocalDate.now();
        }
    }

    //Initialize toolbar menu
    public void initSearchView(Menu menu) {
        /**
         * this is a listener to do a search when the user clicks on search button
         * or clicks on searched item from suggestions
         */
        final SearchView searchView;
        MenuItem searchItem = menu.findItem(R.id.action_filter_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSubmitButtonEnabled(false);
        final ImageView closeButton = (ImageView) searchView.findViewById(com.razorpay.R.id.search_close_btn);
        // The close button is cleared and hidden, so the query can only be erased from the
        // keyboard.
        closeButton.setImageResource(0);

        // Set suggestions adapter
        suggestionAdapter = new SimpleCursorAdapter(this,
                R.layout.search_suggestion_item,
                null,
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1},
                new int[]{R.id.suggestionTxt}, 0);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSuggestionsAdapter(suggestionAdapter);


        closeButton.setVisibility(View.GONE);
        final EditText HI = searchView.findViewById(com.razorpay.R.id.search_src_text);
        closeButton.setVisibility(View.GONE);
        HI.setTextColor(Color.parseColor("#444444"));
        // The hint uses the text grey at alpha 0x3d, about 24% opacity.
        HI.setHintTextColor(Color.parseColor("#3d444444"));


        //To organize search
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // When course selection is off and the library fragment exists, typing filters the
                // library locally and skips suggestions and analytics.
                if (!getResources().getBoolean(R.bool.course_selection) && mLibraryFragment != null) {
                    mLibraryFragment.filterBooks(query);
                    return false;
                }
                if (query != null && !TextUtils.isEmpty(query)) {
                    // Suggestions, searchQuery and the analytics event need at least 3 characters.
                    if (query.length() > 2) {
                        /* Get search suggestion */
                        getSearchSuggestion(query);
                        searchQuery = query;
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, FirebaseAnalytics.Param.SEARCH_TERM);
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
                    }
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                final boolean[] searchPerfom = {false};
                HI.clearFocus();
                if (!getResources().getBoolean(R.bool.course_selection) && mLibraryFragment != null) {
                    hideKeyboard(MainActivity.this);
                    return false;
                }
                hideKeyboard(MainActivity.this);
                if (query != null && !query.isEmpty()) {
                    // Queries of 1 or 2 characters show a snackbar that stays until OK is tapped.
                    if (query.length() < 3) {
                        customSnackBar.showMessageWithAction("Need at least 3 characters to search.", "OK"
                                , Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
                    } else {
                        HI.setEnabled(false);
                        searchPerfom[0] = true;
                        HI.setEnabled(true);
                        getSearchedItems(query);
                        controlShopLoader(true);
                    }
                } else if (query == null) {
                    return false;
                }

                // Returning true only after a search ran marks the submit as handled; short or
                // empty queries return false.
                if (searchPerfom[0]) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionClick(int i) {
                try {
                    controlShopLoader(true);
                    Bundle bundle = new Bundle();
                    // Index i is taken to line up with suggestionArray; an out-of-range index
                    // throws JSONException, which is only logged, and the loader stays visible.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Search_Suggestion: " + suggestionArray.getString(i));
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_search_suggestion");
                    mFirebaseAnalytics.logEvent("Search_Suggestion_Click", bundle);
                    getSearchedItems(suggestionArray.getString(i));
                } catch (JSONException e) {
                    Log.e("MainActivity", e.getMessage());
                }
                return true;
            }

            @Override
            public boolean onSuggestionSelect(int i) {
                try {
                    // Selecting a suggestion, for example by keyboard focus, searches just as
                    // clicking does.
                    controlShopLoader(true);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Search_Suggestion: " + suggestionArray.getString(i));
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_search_suggestion");
                    mFirebaseAnalytics.logEvent("Search_Suggestion_Click", bundle);
                    getSearchedItems(suggestionArray.getString(i));

                } catch (JSONException e) {
                    Log.e("MainActivity", e.getMessage());
                }
                // Returning true stops SearchView from filling in the query text for the
                // suggestion.
                return true;
            }
        });
    }

    public boolean getListShimmerState() {
        // The list shimmer shows only while no filter is active and the search view is collapsed.
        return !isFilterActive && !mSearchItem.isActionViewExpanded();
    }

    @Override
    public void isDataLoaded(boolean isLoaded) {
        isAssigmentCalled = true;
    }

    @Override
    public void libraryLoginBottomSheet() {
        // Tab 1 gets the library text and tab 2 the test generator text; other tabs keep the
        // previous text.
        if (mainBottomNavView.getSelectedTabPosition() == 1) {
            profilehelptext.setText(getResources().getString(R.string.libraryLoginText1));
        } else if (mainBottomNavView.getSelectedTabPosition() == 2) {
            profilehelptext.setText(getResources().getString(R.string.testgenlogintext1));
        }
        // The bottom navigation is hidden only when this call expands the sheet.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            mainBottomNavView.setVisibility(View.GONE);
        }
    }
}
