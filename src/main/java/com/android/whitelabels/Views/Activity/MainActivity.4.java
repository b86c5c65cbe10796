package com.android.whitelabels.Views.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import analytics.user.identity.client.UserIdentity;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Utils.InputValidator;
import com.android.whitelabels.Utils.DeepLinkResource;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Utils.StateDistrictData;
import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.whitelabels.Views.Categories;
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
import com.android.whitelabels.Views.WonderComponentMessagingInterface;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.config.ApiConfig;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.AnnotationActionsRequest;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.library.GoogleLoginCheck;
import com.android.wslibrary.library.LoginRequest;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ShopFragment.OnFragmentInteractionListener, AssignmentFragment.OnFragmentInteractionListener, ProfileFragment.OnFragmentInteractionListener, TabLayout.d_2, androidx.appcompat.widget.SearchView.l, HomeFragment.OnFragmentInteractionListener, LevelFragment.OnFragmentInteractionListener, FilterDialogFragment.FilterDialogInterface, TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener, FilterOptionFragment.OnFragmentInteractionListener, NotificationFragment.OnFragmentInteraction, DownloadedVideoFragment.OnFragmentInteractionListener, View.OnClickListener, LibraryFragment.OnFragmentInteractionListener {
    /**
     * mScreenContext, mainBottomNavView and mainLoader are static, so they are shared by every
     * instance of this activity.
     */
    public static String mScreenContext;
    private static TabLayout mainBottomNavView;
    private static AVLoadingIndicatorView mainLoader;
    private String email;
    private boolean isShopLoaded;
    private CircleImageView profileCircleImageView;
    private TextView mProfileUserNameText;
    private TextView mProfileUserEmailText;
    private TextView mProfileUserMobileText;
    private TextView tabBadgeTxt;
    private FilterDialogFragment filterDialogFragment;
    private boolean isFilterActive;
    private ShopFragment mShopFragment;
    private List<WonderBook> mShopBookList;
    private MenuItem mFilterItem;
    private List<WonderBook> mSearchBookList;
    private NotificationFragment mNotificationFragment;
    private boolean notificationTabClicked;
    private WonderPrefs wonderPubSharedPrefs;
    private ObjectKey userImageGlideKey;
    private String loginType;
    private String name;
    private String wonderLoginId;
    private String userId;
    ShopTabHelper flavorsSettingHelper;

    private void onUpdateDetailsConfirmed(final StateDistrictData statesData, final TextView messageView, final Dialog dialog, final View confirmButton) {
        // An empty error string means the spinner fields passed validation.
        final String error = validateUserDetailsSpinnersFields(statesData.c(), statesData.b());
        if (error.isEmpty()) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText("Updating please wait...");
            messageView.setTextColor(ContextCompat.getColor(this, R.color.quiz_right_selection));
            final WonderPrefs sharedPrefs = Wonderslate.getInstance().getDbAccess();
            // Only the two spinner values are sent; the other three fields go as empty strings.
            new RequestQueue().updateUserDetails("", "", "", statesData.c(), statesData.b(), new WSResultListener() {
                @Override
                public void onWSResultSuccess(final JSONObject jsonObject, final int resultStatus) {
                    // Local prefs are updated only after the server confirms. On failure the
                    // dialog stays open.
                    dialog.dismiss();
                    sharedPrefs.setUserState(statesData.c());
                    sharedPrefs.setUserDistrict(statesData.b());
                    customSnackBar.showMessage("Details updated successfully", -1);
                }

                @Override
                public void onWSResultFailed(final String localErrorMessage, final int resultStatus) {
                    customSnackBar.showError(resultStatus);
                }
            });
        } else {
            messageView.setText(error);
            messageView.setTextColor(ContextCompat.getColor(this, R.color.quiz_wrong_selection));
            messageView.setVisibility(View.VISIBLE);
        }
    }

    private void notificationDismissed() {
        if (tabBadgeTxt != null) {
            tabBadgeTxt.setVisibility(View.VISIBLE);
            // The badge text must always parse as an integer. The count only goes down while above
            // zero, so it never drops below 0.
            if (Integer.parseInt(tabBadgeTxt.getText().toString()) > 0) {
                tabBadgeTxt.setText(String.valueOf(Integer.parseInt(tabBadgeTxt.getText().toString()) - 1));
            }
            // Reaching zero hides the badge and marks notifications as read in the fragment.
            if (Integer.parseInt(tabBadgeTxt.getText().toString()) == 0) {
                tabBadgeTxt.setVisibility(View.GONE);
                mNotificationFragment.markAsReadNotification();
            }
        }
    }

    private void notificationRead(final String s) {
        // This marks notifications as read before the badge is touched, and again if the count
        // reaches zero.
        mNotificationFragment.markAsReadNotification();
        if (tabBadgeTxt != null) {
            tabBadgeTxt.setVisibility(View.VISIBLE);
            if (Integer.parseInt(tabBadgeTxt.getText().toString()) > 0) {
                tabBadgeTxt.setText(String.valueOf(Integer.parseInt(tabBadgeTxt.getText().toString()) - 1));
            }
            if (Integer.parseInt(tabBadgeTxt.getText().toString()) == 0) {
                tabBadgeTxt.setVisibility(View.GONE);
                mNotificationFragment.markAsReadNotification();
            }
        }
    }

    private String objectListToString(final List<String> list) {
        // This joins with commas and no trailing separator. For example, ["a","b","c"] gives
        // "a,b,c", and an empty list gives "". 64 is only the starting capacity.
        final StringBuilder sb = new StringBuilder(64);
        Boolean bool = false;
        for (final String s : list) {
            if (bool) {
                sb.append(",");
            }
            sb.append(s);
            bool = true;
        }
        return sb.toString();
    }

    private void onAudioNotificationCLicked(final DeepLinkResource resource) {
        final boolean shopBook = isShopBook(resource.getTestEndDate());
        final Intent intent = new Intent(getApplicationContext(), BookContentActivity.class);
        intent.putExtra("deepLinked", true);
        intent.putExtra("book id", resource.getTestEndDate());
        intent.putExtra("deepLinkedChapterId", resource.getChapterId());
        intent.putExtra("shop view", shopBook);
        // selectedChapter is added only when a chapter index is present. Integer.valueOf throws if
        // the index is not numeric.
        if (!resource.getChapterIndex().isEmpty()) {
            intent.putExtra("selectedChapter", Integer.valueOf(resource.getChapterIndex()));
        }
        intent.putExtra("chapterName", resource.getChapterName());
        intent.putExtra("toScreen", resource.getVideoPlayer());
        // The stored deep link is cleared before the activity starts, so this path consumes it
        // once.
        WonderPrefs.getInstance(getApplicationContext()).setDeepLink(null);
        openActivity(intent);
    }

    private void openActivity(final Intent intent) {
        startActivity(intent);
        // The deep-link loader stops after the activity has been started.
        startStopDeepLinkLoader(false);
    }

    private void popupSnackbarForCompleteUpdate() {
        try {
            // The restart action calls restartAfterUpdate. A missing resource is only logged.
            customSnackBar.showWithAction("An update has just been downloaded.\nRestart to update", "RESTART", -2, () -> restartAfterUpdate());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void prepareFilter(final JSONObject jsonArray) {
        filterDialogFragment = new FilterDialogFragment();
        filterDialogFragment.setupFilterData(jsonArray);
        // The action bar layout depends on whether the first tab is selected.
        handleActionBarView(mainBottomNavView.getSelectedTabPosition() == 0);
    }

    private void redirectToScreen(final DeepLinkResource resource) {
        // An access token of "nil" means there is no session. matches needs the whole string to
        // equal "nil", since it has no regex metacharacters. In that case the user is signed out
        // and no resource is opened.
        if (WonderPublishApplication.getInstance().getDataManager().getAccessToken().matches("nil")) {
            startStopDeepLinkLoader(false);
            new SignOutHelper(this, flavorsSettingHelper, mainLoader, "");
            Toast.makeText(this, "Session expired please login.", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null resType would throw NullPointerException in this String switch. "KeyValues" is
        // accepted but does nothing. CHAPTERLIST and BOOKDETAILS share one path. Any other type
        // throws to the caller.
        switch (resource.getResType()) {
            case "Multiple Choice Questions":
                onQuizClicked(resource);
                break;
            case "Notes":
                onReadClicked(resource);
                break;
            case "KeyValues":
                break;
            case "CHAPTERLIST":
            case "BOOKDETAILS":
                openShopBookDetails(resource);
                break;
            case "Reference Videos":
                onVideoClicked(resource.getVideoPlayerValue(), resource.getResLink(),
                        resource.getResJson());
                break;
            case "Reference Web Links":
                onWebLinkClicked(resource);
                break;
            case "AUDIOLINK":
                onAudioNotificationCLicked(resource);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + resource.getResType());
        }
    }

    private void refreshNotificationBadge() {
        // The badge count rises only while the notification tab is not open. The fragment is told
        // about every notification either way.
        if (tabBadgeTxt != null && !notificationTabClicked) {
            tabBadgeTxt.setVisibility(View.VISIBLE);
            tabBadgeTxt.setText(String.valueOf(Integer.parseInt(tabBadgeTxt.getText().toString()) + 1));
        }
        mNotificationFragment.onReceiveNotification();
        // With the notification tab open, a new notification is marked as read at once.
        if (notificationTabClicked) {
            mNotificationFragment.markAsReadNotification();
        }
    }

    private void registerUser() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("username", wonderLoginId);
            jsonObject.put("password", userId);
            jsonObject.put("mobile", "mobile");
            // The email field is sent only when it is non-empty.
            if (!TextUtils.isEmpty(email)) {
                jsonObject.put("email", email);
            }
        } catch (final JSONException jsonException) {
            Log.e("MainActivity", jsonException.getMessage());
        }
        GoogleLoginCheck.registerUser(jsonObject, new WSResultListener() {
            @Override
            public void onWSResultSuccess(final JSONObject jsonObject, final int resultStatus) {

                // A failure status can come back through the success callback, so it is checked
                // before logging in.
                if (resultStatus == WonderComponentMessagingInterface.RESULT_STATUS_FAILED.intValue()) {
                    Toast.makeText(
                            getApplicationContext(),
                            "Registration failed \n Please try after sometime.",
                            Toast.LENGTH_SHORT).show();
                    mainLoader.hide();
                } else {
                    // Login is attempted only with a network connection. Every other ending path
                    // hides the loader.
                    if (new InternetConnectionChecker().isNetworkConnected(getBaseContext())) {
                        Toast.makeText(getApplication(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        requestLogin();
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                "Please Connect To Internet",
                                Toast.LENGTH_LONG).show();
                        mainLoader.hide();
                    }
                }
            }

            @Override
            public void onWSResultFailed(final String localErrorMessage, final int resultStatus) {
                Utils.showErrorToast(MainActivity.this, resultStatus);
                mainLoader.hide();
            }
        });
    }

    private void relaunchTab(final int index) {
        // Indexes outside 0 to 3 are ignored. Only the library tab also sets mScreenContext.
        switch (index) {
            case 0: {
                changeScreen("shop");
                break;
            }
            case 1: {
                mScreenContext = "library";
                changeScreen("library");
                break;
            }
            case 2: {
                // Screen names for tabs 2 and 3 come from the tab helper rather than fixed
                // strings.
                changeScreen(flavorsSettingHelper.i(2));
                break;
            }
            case 3: {
                changeScreen(flavorsSettingHelper.i(3));
                break;
            }
        }
    }

    private void requestLogin() {
        final JSONObject loginDataJson = new JSONObject();
        try {
            loginDataJson.put("username", wonderLoginId);
            loginDataJson.put("password", userId);
        } catch (final JSONException jsonException) {
            Log.e("MainActivity", jsonException.getMessage());
        }
        LoginRequest.login(loginDataJson, new WSResultListener() {
            @Override
            public void onWSResultSuccess(final JSONObject jsonObject, final int resultStatus) {

                // The order is hash, then access token, then migration flag, then the user-details
                // request, so the token is stored before details are fetched. An empty response
                // stores nothing and requests nothing further.
                if (jsonObject.length() > 0) {
                    WonderPublishApplication.getInstance()
                            .getDataManager()
                            .saveHshd(
                                    userId,
                                    MainActivity.this
                                            .getString(R.string.salt));
                    WonderPublishApplication.getInstance()
                            .getDataManager()
                            .updateAccessToken(jsonObject.optString("access_token"));
                    WonderPublishApplication.getInstance()
                            .getDataManager()
                            .setUserMigration(true);

                    requestUserDetails();
                }

                // The response carries the access token, so only its size is logged
                Log.d("MainActivity", "Login response received, fields: " + jsonObject.length());
            }

            @Override
            public void onWSResultFailed(final String localErrorMessage, final int resultStatus) {
                if (resultStatus == 401) {
                    // loginType must be non-null here, because equalsIgnoreCase is called on it.
                    if (loginType.equalsIgnoreCase("googleLogin")) {
                        Toast.makeText(
                                MainActivity.this,
                                "Please use normal login for this email Id",
                                Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                "Wrong Email or Password",
                                Toast.LENGTH_LONG).show();
                    }
                } else if (resultStatus == 500) {
                    Toast.makeText(
                            getApplicationContext(),
                            "Server Error\nPlease Try Again Later",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Something went wrong\nPlease try again later",
                            Toast.LENGTH_LONG).show();
                }
                Log.e("MainActivity", localErrorMessage);
                mainLoader.hide();
            }
        });
    }

    private void requestUserDetails() {
        new RequestQueue().getUserDetails(new WSResultListener() {
            @Override
            public void onWSResultSuccess(final JSONObject jsonObject, final int resultStatus) {
                try {
                    if (jsonObject != null) {

                        if (jsonObject.length() > 0) {

                            // name, mobile, id and profilePic are read with getString, which
                            // throws JSONException when a key is missing. Values saved before the
                            // missing key stay saved, and the catch only logs and hides the
                            // loader.
                            WonderPublishApplication.getInstance()
                                    .getDataManager()
                                    .setUserNameValue(jsonObject.getString("name"));

                            WonderPublishApplication.getInstance()
                                    .getDataManager()
                                    .setUserMobile(jsonObject.getString("mobile"));

                            WonderPublishApplication.getInstance()
                                    .getDataManager()
                                    .setUserId(jsonObject.getString("id"));

                            // Email is optional: optString gives "" when the key is absent.
                            WonderPublishApplication.getInstance()
                                    .getDataManager()
                                    .setUserEmail(jsonObject.optString("email"));

                            // For example, id 42 and profilePic "a.jpg" give baseUrl +
                            // "funlearn/showProfileImage?id=42&fileName=a.jpg&type=user&imgType=passport".
                            String imageUrl = ApiConfig.baseUrl + "funlearn/showProfileImage?id=" + jsonObject.getString("id") + "&fileName=" + jsonObject.getString("profilePic") + "&type=user&imgType=passport";
                            WonderPublishApplication.getInstance()
                                    .getDataManager()
                                    .setUserImage(imageUrl);

                            WonderPublishApplication.getInstance()
                                    .getDataManager()
                                    .setLoginType(loginType);

                            new WSFirebaseMessagingService(MainActivity.this).registerDevice();
                            setupProfileFields();

                            if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                                String email = WonderPublishApplication.getInstance().getDataManager().getUserEmail();
                                final String user_id = WonderPublishApplication.getInstance().getDataManager().getUserId();
                                if(!InputValidator.a(email)){
                                    email =  "guest_ar_"+user_id+"@publisher.example";
                                }
                                UserIdentity.setUser(user_id, email, null);
                            } else {
                                analytics.user.identity.client.UserIdentity.setUser("Guest", "", null);
                            }
                            refreshAssignments();

                            loaderControlProfile(false);
                        }
                    }

                } catch (final JSONException jsonException) {
                    Log.e("MainActivity", jsonException.getMessage());
                    mainLoader.hide();
                }
            }

            @Override
            public void onWSResultFailed(final String localErrorMessage, final int resultStatus) {
                Utils.showErrorToast(MainActivity.this, resultStatus);
                mainLoader.hide();
            }
        });
    }

    private void resetFilterFields() {
        // Clearing these static Categories inputs resets filter state shared beyond this activity.
        Categories.inputLevel = null;
        Categories.inputSyllabus = null;
        Categories.inputGrade = null;
        Categories.inputSubject = null;
        isShopLoaded = false;
        isFilterActive = false;
        WhitelabelApplication.hasLaunched = false;
        // mShopFragment, mFilterItem and both book lists must already be set before a reset.
        mShopFragment.enablePagination(true);

        mFilterItem.setIcon(R.drawable.ic_filter_list_black);

        // The shop list is refilled from mSearchBookList and pushed to the fragment.
        mShopBookList.clear();
        mShopBookList.addAll(mSearchBookList);
        mShopFragment.onRequestResponse(mShopBookList);
    }

    private void selectShopFragment() {
        // Handler() binds to the calling thread's Looper, so this must run on a Looper thread. The
        // first tab is picked 500 ms later.
        new Handler().postDelayed(() -> {

            if (mainBottomNavView.getTabAt(0) != null) {
                (mainBottomNavView.getTabAt(0)).m();
            }
        }, 500);
    }

    private void sendAllLocalAnnotationActions() {
        // Local annotation actions are sent only when a connection is available; otherwise nothing
        // is sent on this call.
        if (new InternetConnectionChecker().isNetworkConnected(getBaseContext())) {
            new AnnotationActionsRequest().sendLocalActions();
        }
    }

    private void setCourseActionBar(final Toolbar toolbar) {
        // A toolbar is installed only if there is no action bar yet, so the first one set stays.
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
    }

    private void setUpProfileData() {
        if (wonderPubSharedPrefs != null) {
            final String titleName = wonderPubSharedPrefs.getUserName();
            String titleEmail = wonderPubSharedPrefs.getUserEmail();
            final String titleMobile = wonderPubSharedPrefs.getUserMobile();
            // Name, mobile and email are each hidden when null, empty or the literal text "null"
            // in any letter case.
            if (titleName != null && !titleName.isEmpty() && !titleName.equalsIgnoreCase("null")) {
                mProfileUserNameText.setVisibility(View.VISIBLE);
                mProfileUserNameText.setText(titleName);
            } else {
                mProfileUserNameText.setText("");
                mProfileUserNameText.setVisibility(View.GONE);
            }
            if (titleMobile != null && !titleMobile.isEmpty() && !titleMobile.equalsIgnoreCase("null")) {
                mProfileUserMobileText.setVisibility(View.VISIBLE);
                mProfileUserMobileText.setText(titleMobile);
            } else {
                mProfileUserMobileText.setText("");
                mProfileUserMobileText.setVisibility(View.GONE);
            }
            if (titleEmail != null && !titleEmail.isEmpty() && !titleEmail.equalsIgnoreCase("null")) {
                if(titleEmail.startsWith("Google") || titleEmail.startsWith("google")) {
                    titleEmail = titleEmail.substring(6);
                }
                mProfileUserEmailText.setVisibility(View.VISIBLE);
                mProfileUserEmailText.setText(titleEmail);
            } else {
                mProfileUserEmailText.setText("");
                mProfileUserEmailText.setVisibility(View.GONE);
            }

            if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                if (userImageGlideKey == null) {
                    // A new time-based signature is made whenever the key is null. The key is
                    // reset to null right after the load, so every call uses a fresh cache key and
                    // never reuses an earlier cached profile image.
                    userImageGlideKey = new ObjectKey(System.currentTimeMillis());
                }
                Glide.with(getApplicationContext())
                        .load(wonderPubSharedPrefs.getUserImage())
                        .c0(R.drawable.book_cover_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.a)
                        .signature(userImageGlideKey)
                        .into(profileCircleImageView);
                userImageGlideKey = null;
            }
        } else {
            wonderPubSharedPrefs = WonderPrefs.getInstance(MainActivity.this);
            setUpProfileData();
        }
    }
}
