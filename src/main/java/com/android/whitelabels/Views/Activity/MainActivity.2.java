package com.android.whitelabels.Views.Activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.CourseData;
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
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.library.GoogleLoginCheck;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.TestChapterInfo;
import com.android.wslibrary.models.TestItem;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
        ShopFragment.OnFragmentInteractionListener,
        AssignmentFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener,
        TabLayout.OnTabSelectedListener,
        SearchView.OnQueryTextListener, HomeFragment.OnFragmentInteractionListener,
        LevelFragment.OnFragmentInteractionListener, FilterDialogFragment.FilterDialogInterface,
        TestGeneratorFragment.OnFragmentInteractionListener,
        TestGenBooksFragment.OnFragmentInteractionListener,
        TestGenChapterFragment.OnFragmentInteractionListener,
        TestGenMCQTypeFragment.OnFragmentInteractionListener,
        TestGenNumqsFragment.OnFragmentInteractionListener,
        UserBooksFragment.OnFragmentInteractionListener,
        FilterOptionFragment.OnFragmentInteractionListener,
        NotificationFragment.OnFragmentInteraction,
        DownloadedVideoFragment.OnFragmentInteractionListener,
        View.OnClickListener,
        LibraryFragment.OnFragmentInteractionListener {
    private static AVLoadingIndicatorView mainLoader;
    private boolean isLoggedIn;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean isAssigmentCalled;
    private AssignmentFragment mAssignmentFragment;
    private static TabLayout mainBottomNavView;
    private String userId, name, email, loginType;
    Boolean googleSignInStatus = false;
    private b.i.a.a suggestionAdapter;
    private JSONArray suggestionArray;
    private List<WonderBook> mLibraryBookList;
    private CustomViewPager testGenViewPager;
    private TestGenChapterFragment mTestGenChapterFrag;
    private ShopFragment mShopFragment;
    private MenuItem mSearchItem;
    private MenuItem mFilterItem;

    private interface LibraryBookListCallback {
        void libraryBookListCallBack(List<WonderBook> libraryBookList);
    }

    private void googleUserLogoutDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Please Login!");
        alert.setIcon(android.R.drawable.ic_dialog_info);
        alert.setMessage("If you had used Google sign in earlier, you can use the same email address to " +
                "login. You can use Forgot Password to set your password.");
        alert.setPositiveButton("OK", null);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        // The button exists only after show(), so the listener is attached here. It replaces the
        // dialog's default handling, and so the dialog is dismissed explicitly.
        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setOnClickListener(view -> {
            alertDialog.dismiss();
        });
    }

    private void handleSignInResponse(GoogleSignInAccount acct) {
        userId = acct.getId();
        email = acct.getEmail();
        name = acct.getDisplayName();
        loginType = "googleLogin";
        googleSignInStatus = false;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            Log.e("MainActivity", "In Handle Sign In Result");
            // getResult throws ApiException when sign-in failed. Only the failure path hides the
            // main loader.
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
            userId = acct.getId();
            email = acct.getEmail();
            name = acct.getDisplayName();
            loginType = "googleLogin";
            googleSignInStatus = false;
        } catch (ApiException e) {
            Log.w("MainActivity", "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(this, "Unable to sign in", Toast.LENGTH_SHORT).show();
            // The test registration check is skipped when organization_name matches
            // "Examplepress", compared without regard to case.
            if (!(getResources().getString(R.string.organization_name).equalsIgnoreCase("Examplepress"))) {
                mShopFragment.checkTestRegistration();
            }
            googleSignInStatus = false;
            mainLoader.hide();
        }
    }

    private void getAssignments() {
        String accessToken = WonderPrefs.getInstance(this).getAccessToken();
        // The stored access token "nil", compared without regard to case, marks a logged-out user.
        isLoggedIn = !(accessToken.equalsIgnoreCase("nil"));
        if ((!isAssigmentCalled) && isLoggedIn) {
            new AssignmentService().fetchAssignments(new WSResultListener() {
                @Override
                public void onWSResultFailed(String requestJSON, int responseCode) {
                    mAssignmentFragment.onRequestResponse(new JSONArray());
                    customSnackBar.showError(responseCode);
                }

                @Override
                public void onWSResultSuccess(JSONObject responsJSON, int wsResponseCode) {
                    if (responsJSON != null) {
                        JSONArray assignmentsArray = responsJSON.optJSONArray("assignments");
                        JSONArray completeTestsArray = responsJSON.optJSONArray("completedTests");
                        // If completedTests is present but empty, the raw assignments array goes
                        // to the fragment, even when it is null. If completedTests is non-empty,
                        // the two arrays are merged by arrangeCompleteTests. If completedTests is
                        // absent, the fragment gets an empty list only when there are no
                        // assignments either.
                        if (!(completeTestsArray != null && completeTestsArray.length() < 1)) {
                            if (completeTestsArray != null) {
                                arrangeCompleteTests(completeTestsArray, assignmentsArray);
                            } else if (assignmentsArray == null || assignmentsArray.length() == 0) {
                                mAssignmentFragment.onRequestResponse(new JSONArray());
                            }
                        }else {
                            if (mAssignmentFragment != null) {
                                mAssignmentFragment.onRequestResponse(assignmentsArray);
                            }
                        }
                    }
                }
            });
        } else if (!(isAssigmentCalled && isLoggedIn)) {
            mAssignmentFragment.onRequestResponse(new JSONArray());
        }
    }

    private void getChapterList(List<WonderBook> booklist, String name) {
        // These application-wide flags are set before the connectivity check, so they change even
        // when no request is sent.
        WonderPublishApplication.analyticsEnabled = false;
        WonderPublishApplication.offlineMode = true;
        List<String> booksIdList = new ArrayList<>();
        for (int i = 0; i < booklist.size(); i++) {
            booksIdList.add(booklist.get(i).getID());
        }
        Boolean isConnected = new InternetConnectionChecker().isNetworkConnected(this);
        if (isConnected) {
            new TestQuizTypesApi().fetchChapterTests(objectListToString(booksIdList), new WSResultListener() {
                @Override
                public void onWSResultFailed(String requestJSON, int responseCode) {
                    // A 401 response also shows the session timeout dialog, whose action switches
                    // to the profile tab. The error toast and onBottomSheetBack still run for
                    // every failure, 401 included.
                    if (responseCode == 401) {
                        showSessionTimeOutDialog(() -> {
                            if (mainBottomNavView != null) {
                                changeScreen("profile");
                            }
                        });
                    }
                    Utils.showErrorToast(MainActivity.this, responseCode);
                    onBottomSheetBack();
                }

                @Override
                public void onWSResultSuccess(JSONObject responsJSON, int responseCode) {
                    Map<String, List<TestItem>> responseData = ServerResponseProcessingEngine.processTestChapterListResponse(responsJSON);
                    // A null or empty result shows the "no test found" toast and leaves the pager
                    // where it was.
                    if (responseData != null && responseData.size() > 0) {
                        List<TestChapterInfo> tempList = new ArrayList<>();
                        Set<String> keys = responseData.keySet();
                        // The database is opened once for the whole response and closed after all
                        // keys are read. Each key is used as a book id to look up its title.
                        UserDatabase db = new UserDatabase(MainActivity.this, "WonderLibraryUserDB");
                        db.open();
                        for (String s : keys) {
                            TestChapterInfo info = new TestChapterInfo();
                            info.setId(s);
                            info.setTitle(db.getBook(s).getTitle());
                            info.setTests(responseData.get(s));
                            tempList.add(info);
                        }
                        db.close();
                        // The pager moves to page 1 before the chapter fragment receives the list.
                        testGenViewPager.setCurrentItem(1, true);
                        if (mTestGenChapterFrag != null) {
                            mTestGenChapterFrag.onTestGenertorResponse(tempList);
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "No test found in selected book(s).", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            Toast.makeText(this, "Please connect to internet first", Toast.LENGTH_SHORT).show();
        }

    }

    private void handleActionBarView(boolean isShop) {
        // Before the menu items are assigned both are null, and nothing is hidden.
        if(mSearchItem != null)
            mSearchItem.setVisible(false);
        if(mFilterItem != null)
            mFilterItem.setVisible(false);
    }


    private void getLibraryBookList(LibraryBookListCallback bookListCallback) {
        LibraryRepository mLibraryRepo = new LibraryRepository();
        // This is a one-element array so the anonymous listener can replace or fill the list held
        // by this final variable.
        final List[] mLibraryBookList = {new ArrayList<>()};
        mLibraryRepo.fetchBooks(true, new WSBookResultListener() {
            @Override
            public void onWSBookResultSuccess(List<WonderBook> resultList, int responseCode) {
                WonderPublishApplication application = WonderPublishApplication.getInstance();
                application.setSlot(new UserBookCollection(resultList), WonderPublishApplication.SLOT_ZERO);
                if (mLibraryBookList[0] == null) {
                    mLibraryBookList[0] = new ArrayList<>();
                }
                mLibraryBookList[0].clear();
                // The list is read back from SLOT_ZERO rather than from resultList. If the slot or
                // its books are null, the callback gets an empty list.
                UserBookCollection bookcollection = application.getSlot(WonderPublishApplication.SLOT_ZERO);
                if (bookcollection != null && bookcollection.getBooks() != null) {
                    for (WonderBook book : bookcollection.getBooks()) {
                        mLibraryBookList[0].add(book);
                    }
                }
                // The callback gets a fresh copy, so the caller never holds the list that this
                // listener clears.
                List<WonderBook> resultBooks = new ArrayList<>();
                resultBooks.addAll(mLibraryBookList[0]);
                bookListCallback.libraryBookListCallBack(resultBooks);
            }

            @Override
            public void onWSBookResultFailed(String requestJSON, int responseCode) {
                // On failure the callback gets the holder list, which is still the empty list
                // created before the request.
                bookListCallback.libraryBookListCallBack(mLibraryBookList[0]);
            }
        });
    }

    private void getLocation() {
        final LocationManager[] mLocationManager = {(LocationManager) getSystemService(Context.LOCATION_SERVICE)};
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // A failure while checking a provider leaves both flags false, which shows the location
        // dialog.
        try {
            gps_enabled = mLocationManager[0].isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = mLocationManager[0].isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {

        }
        if (!gps_enabled &&  !network_enabled) {
            showLocationDialog();
        } else {
            // Store the most accurate last known location; providers without one get a one-shot update listener
            Location bestlocation = null;
            // Passing false lists disabled providers too. Each one is asked for a last known
            // location, and each one without a location gets its own update listener.
            List<String> matchingProviders = mLocationManager[0].getProviders(false);
            for (String provider : matchingProviders) {
                Location location = mLocationManager[0].getLastKnownLocation(provider);
                if (location == null) {
                    // A minimum time and distance of 0 ask for the next fix as soon as the
                    // provider has one.
                    mLocationManager[0].requestLocationUpdates(provider, 0, 0, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("lat", location.getLatitude());
                                object.put("long", location.getLongitude());
                                WonderPrefs.getInstance(MainActivity.this).setUserLocation(object.toString());
                                // The listener removes itself after its first fix, so each
                                // provider without a last known location reports only once. That
                                // later fix overwrites whatever the loop stored, however accurate
                                // it is.
                                mLocationManager[0].removeUpdates(this);
                                mFirebaseAnalytics.setUserProperty("user_location", WonderPrefs.getInstance(MainActivity.this).getUserLocation());
                            } catch (JSONException e) {
                                Log.e("MainActivity", "JSONException", e);
                            }
                        }

                        @Override
                        public void onStatusChanged(String s, int i, Bundle bundle) {

                        }

                        @Override
                        public void onProviderEnabled(String s) {

                        }

                        @Override
                        public void onProviderDisabled(String s) {

                        }
                    });
                } else if (bestlocation == null) {
                    bestlocation = location;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("lat", location.getLatitude());
                        object.put("long", location.getLongitude());
                        WonderPrefs.getInstance(MainActivity.this).setUserLocation(object.toString());
                        mFirebaseAnalytics.setUserProperty("user_location", WonderPrefs.getInstance(MainActivity.this).getUserLocation());
                    } catch (JSONException e) {
                        Log.e("MainActivity", "JSONException", e);
                    }
                    continue;
                } else if (location.getAccuracy() < bestlocation.getAccuracy()) {
                    bestlocation = location;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("lat", location.getLatitude());
                        object.put("long", location.getLongitude());
                        WonderPrefs.getInstance(MainActivity.this).setUserLocation(object.toString());
                        mFirebaseAnalytics.setUserProperty("user_location", WonderPrefs.getInstance(MainActivity.this).getUserLocation());
                    } catch (JSONException e) {
                        Log.e("MainActivity", "JSONException", e);
                    }
                }
            }
        }
    }


    private boolean getNetworkState() {
        InternetConnectionChecker mNetworkState = new InternetConnectionChecker();
        return mNetworkState.isNetworkConnected(this);
    }

    private void getNotifications() {
        GoogleLoginCheck.fetchNotifications(new WSResultListener() {

            @Override
            public void onWSResultFailed(String requestJSON, int responseCode) {
                Log.d("MainActivity", "Notification JSON: " + requestJSON);
                // Only the failure path stops the notification loader here. Success hands the
                // response to checkNewNotifications.
                startStopNotificationLoader(false);
            }

            @Override
            public void onWSResultSuccess(JSONObject responsJSON, int wsResponseCode) {
                Log.d("MainActivity", "Notification JSON: " + responsJSON);
                checkNewNotifications(responsJSON);
            }
        });

    }

    private void getSearchSuggestion(String searchString) {
        new BookService().searchSuggestions(searchString, new WSResultListener() {
            @Override
            public void onWSResultFailed(String requestJSON, int responseCode) {
                Utils.showErrorToast(MainActivity.this, responseCode);

            }

            @Override
            public void onWSResultSuccess(JSONObject responsJSON, int wsResponseCode) {
                try {
                    // If "searchList" is missing, the exception is logged and the previous
                    // suggestions stay in place.
                    suggestionArray = responsJSON.getJSONArray("searchList");
                    getSuggestionCursor();
                } catch (JSONException e) {
                    Log.e("MainActivity", "JSONException", e);
                }
            }
        });

    }

    private void getSearchedItems(String query) {
        // An empty cursor with the same two columns goes to the suggestion adapter before the
        // search request is sent.
        suggestionAdapter.b(new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1}));
        new BookService().searchBooks(query, new WSBookResultListener() {
            @Override
            public void onWSBookResultFailed(String requestJSON, int responseCode) {
                customSnackBar.showError(responseCode);
                controlShopLoader(false);
            }

            @Override
            public void onWSBookResultSuccess(List<WonderBook> resultList, int responseCode) {
                if (resultList != null && !resultList.isEmpty()) {
                    showResultScreen(resultList, "Search Result");
                } else {
                    // The snackbar stays until its OK action dismisses it.
                    customSnackBar.showActionSnackBar("No result found.", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
                    controlShopLoader(false);
                }

            }
        });
    }

    private void getSuggestionCursor() {
        // The rows use the row index as _ID and the suggestion text as SUGGEST_COLUMN_TEXT_1. For
        // example, ["a","b"] gives rows (0,"a") and (1,"b"). A row whose string cannot be read is
        // skipped, and its index is not reused.
        final MatrixCursor mc = new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1});
        for (int i = 0; i < suggestionArray.length(); i++) {
            try {
                mc.addRow(new Object[]{i, suggestionArray.getString(i)});
            } catch (JSONException e) {
                Log.e("MainActivity", "JSONException", e);
            }
        }
        suggestionAdapter.b(mc);
    }

    private void getUserSelectedCourses() {
        CourseData coursesDataManager = new CourseData(this, customSnackBar);
        // Courses are loaded only while the user has no selected course. If a course is already
        // selected, only a missing state or district triggers the details dialog.
        if (Wonderslate.getInstance().getDbAccess().getUserSelectedCourse().isEmpty()) {
            coursesDataManager.loadCourses("", 1, new CourseData.CourseLoadCallback() {
                @Override
                public void onSuccess() {
                    // The course screen opens, with request code 303, only when the
                    // course_selection resource is true. It also needs no course to be selected or
                    // at least one course to be loaded. Otherwise the shop is refreshed, and the
                    // user is asked for details if state or district is empty.
                    if ((Wonderslate.getInstance().getDbAccess().getUserSelectedCourse().isEmpty() || coursesDataManager.getCourses().size() > 0) && MainActivity.this.getResources().getBoolean(R.bool.course_selection)) {
                        Intent intent = new Intent(MainActivity.this, CourseSelectionActivity.class);
                        intent.putExtra("isFirstTime", true);
                        startActivityForResult(intent, 303);
                    } else {
                        if (mShopFragment != null) {
                            mShopFragment.refreshViewPager();
                        }
                        if (Wonderslate.getInstance().getDbAccess().getUserState().isEmpty() || Wonderslate.getInstance().getDbAccess().getUserDistrict().isEmpty()) {
                            MainActivity.this.showUpdateUserDetailsDialog();
                        }
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        } else if (Wonderslate.getInstance().getDbAccess().getUserState().isEmpty() || Wonderslate.getInstance().getDbAccess().getUserDistrict().isEmpty()) {
            MainActivity.this.showUpdateUserDetailsDialog();
        }
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            // With no focused view, a new unattached View is used so the call has a receiver. Its
            // window token is null.
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {
            Log.e("MainActivity", "hideKeyboard: view cannot be found", e);
        }
    }
}
