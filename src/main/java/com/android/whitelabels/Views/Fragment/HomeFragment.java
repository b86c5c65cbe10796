/*
 * Loads the home screen's book modules and shows them in a RecyclerView, with a shimmer
 * placeholder on first load and a small loader on later loads. onViewCreated seeds the shared
 * responseArray with a placeholder at slot 0 and calls getHomeContentData, which fires four
 * BookService requests that each write their result into a fixed slot. A shared counter,
 * completedModule, lets whichever callback of a pass arrives last either build the adapter through
 * setupHomeRecyclerView or report through handleFailedResult, and passId makes callbacks from
 * superseded passes return early. Retry and swipe-to-refresh start new passes, and
 * onSubItemClicked and onViewAllClicked open detail screens for one book or a whole module.
 */
package com.android.whitelabels.Views.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.whitelabels.Views.Activity.ShopBookDetailsActivity;
import com.android.whitelabels.Views.Activity.ShowSelectedItemActivity;
import com.android.whitelabels.Views.Adapters.HomeRecyclerAdapter;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.library.NetworkSpeedChecker;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "HomeFragment";
    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach, which throws unless the host implements the interface, and cleared in
     * onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Assigned in onCreateView, so it is null until the view is created; handleFailedResult checks
     * for that before touching views.
     */
    private Activity mContext;
    private ShimmerFrameLayout shimmerView;
    private AVLoadingIndicatorView homeLoader;
    private RecyclerView homeRecyclerView;
    /**
     * Shared result store: slot 0 is a placeholder and slots 2 to 5 receive the module responses
     * by loop index. It persists across passes because only onViewCreated replaces it.
     */
    private JSONArray responseArray;

    private FirebaseAnalytics mFirebaseAnalytics;
    private HomeRecyclerAdapter adapter;
    private TextView retryTxt;
    private SwipeRefreshLayout homeRefreshLayout;
    private LinearLayout emptyResultLayout;
    private TextView noConnectionTxt;
    private TextView errorMsgTxt;
    private ImageView emptyImgView;

    /**
     * Milliseconds between API-timer checks, so the slow-network message first appears after 7
     * seconds and then repeats every 7 seconds while the timer flag stays set.
     */
    private static final int API_TIME_DURATION = 7000;
    private Handler apiTimeHandler;
    private boolean isApiTimerRunning;
    private boolean isRetry;
    /**
     * Number of modules counted in the current pass. The callback that finds completedModule+1
     * equal to EXPECTED_COUNT ends the pass instead of incrementing.
     */
    private int completedModule;
    /**
     * Incremented at the start of each pass. Every callback captures its own pass number and
     * returns early when it no longer matches, so a late response from an earlier pass cannot fill
     * slots or advance the new pass's counter.
     */
    private int passId;
    /**
     * Loop iterations per pass: one counted slot that makes no request, plus four network
     * requests.
     */
    private static final int EXPECTED_COUNT = 5;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created on the main thread, so the runnables that startApiTimer posts also run there.
        apiTimeHandler = new Handler();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        shimmerView = view.findViewById(R.id.shimmer_view_container);
        shimmerView.startShimmer();
        homeRecyclerView = view.findViewById(R.id.homeRecyclerView);
        homeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        responseArray = new JSONArray();
        emptyResultLayout = view.findViewById(R.id.emptyResultLayout);
        noConnectionTxt = view.findViewById(R.id.noConnectionTxt);
        homeRefreshLayout = view.findViewById(R.id.homeRefreshLayout);
        retryTxt = view.findViewById(R.id.retryTxt);
        errorMsgTxt = view.findViewById(R.id.errorMsgTxt);
        emptyImgView = view.findViewById(R.id.emptyImgView);
        homeLoader = view.findViewById(R.id.homeLoader);

        // Retry also asks the host to reload its categories, then hides the empty state and shows
        // the loader before fetching again.
        retryTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.refreshCategories();
                isRetry=true;
                emptyResultLayout.setVisibility(View.GONE);
                homeLoader.smoothToShow();
                getHomeContentData();
            }
        });
        // Swipe-to-refresh starts a fresh pass. The spinner is stopped by setupHomeRecyclerView or
        // handleFailedResult when that pass ends.
        homeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeContentData();
            }
        });
        // The placeholder gives the array length 1, which handleFailedResult treats as nothing
        // fetched yet.
        responseArray.put(new JSONObject());
        shimmerView.setVisibility(View.VISIBLE);
        getHomeContentData();
    }

    private void getHomeContentData() {
        // On first load the shimmer is visible and serves as the indicator. Once it has been
        // hidden, later passes show homeLoader instead.
        if(shimmerView.getVisibility()==View.GONE){
            homeLoader.smoothToShow();
        }
        BookService bookService = new BookService();
        // Reset for each pass; every callback below captures pass to compare against passId.
        completedModule = 0;
        final int pass = ++passId;
        // Fetch every home module; whichever finishes last builds the list or shows the error
        for (int i = 1; i <= EXPECTED_COUNT; i++) {
            switch (i) {
                case 1:
                    // slot 0 holds a placeholder object, so it only counts as completed
                    if(completedModule+1!=EXPECTED_COUNT){
                        completedModule++;
                    }
                    break;
                case 2:
                    // Start time for the duration log. toSeconds truncates, so a call lasting 1800
                    // ms logs as 1.
                    final Date startDate = new Date();
                    final int finalI = i;
                    bookService.getLatestBooks("all",false, new WSResultListener() {
                        @Override
                        public void onWSResultFailed(String message, int error) {
                            Date endDate = new Date();
                            Log.e(TAG, "time to get latest books: " + TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate.getTime()));
                            Log.e("HomeFragment", "Error Response - " + error);
                            if(pass!=passId) return;
                            // A failure that arrives last ends the whole pass as failed, even if
                            // the other three modules succeeded. An earlier failure only counts
                            // and leaves its slot unfilled.
                            if(completedModule+1==EXPECTED_COUNT){
                                handleFailedResult(error);
                            }else{
                                completedModule++;
                            }
                        }

                        @Override
                        public void onWSResultSuccess(JSONObject jsonObject, int statusCode) {
                            Date endDate = new Date();
                            Log.e(TAG, "time to get latest books: " + TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate.getTime()));
                            if(pass!=passId) return;
                            try {
                                // Adds the section title under "header", which onViewAllClicked
                                // passes on. This needs mContext, since it runs whenever the
                                // response arrives.
                                jsonObject.put("header", mContext.getResources().getString(R.string.shop_latest_books_header));
                                // JSONArray.put with an index pads any gap with nulls. For
                                // example, storing slot 2 into a length-1 array gives length 3
                                // with slot 1 null.
                                responseArray.put(finalI,jsonObject);
                                // The last arrival of the pass builds the list from every slot
                                // filled so far, whether by this pass or by an earlier one.
                                if(completedModule+1==EXPECTED_COUNT){
                                    setupHomeRecyclerView();
                                }else{
                                    completedModule++;
                                }
                            } catch (JSONException e) {
                                Log.e(TAG,e.getMessage());
                            }
                        }
                    });
                    break;
                case 3:
                    final Date startDate1 = new Date();
                    final int finalI1 = i;
                    // Same pattern as the latest-books request, storing the School top books in
                    // slot 3.
                    bookService.getTopBooks("School", new WSResultListener() {
                        @Override
                        public void onWSResultFailed(String message, int error) {
                            Date endDate = new Date();
                            Log.e(TAG, "time to get top school books: " + TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate1.getTime()));
                            Log.e("HomeFragment", "Error Response - " + error);
                            if(pass!=passId) return;
                            if(completedModule+1==EXPECTED_COUNT){
                                handleFailedResult(error);
                            }else{
                                completedModule++;
                            }
                        }

                        @Override
                        public void onWSResultSuccess(JSONObject jsonObject, int statusCode) {
                            Date endDate = new Date();
                            Log.e(TAG, "time to get top school books: " + TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate1.getTime()));
                            if(pass!=passId) return;
                            try {
                                jsonObject.put("header", mContext.getResources().getString(R.string.top_school_books_header));
                                responseArray.put(finalI1,jsonObject);
                                if(completedModule+1==EXPECTED_COUNT){
                                    setupHomeRecyclerView();
                                }else{
                                    completedModule++;
                                }
                            } catch (JSONException e) {
                                Log.e(TAG,e.getMessage());
                            }
                        }
                    });
                    break;
                case 4:
                    final Date startDate2 = new Date();
                    final int finalI2 = i;
                    // Same pattern, storing the College top books in slot 4.
                    bookService.getTopBooks("College", new WSResultListener() {
                        @Override
                        public void onWSResultFailed(String message, int error) {
                            Date endDate = new Date();
                            Log.e(TAG, "time to get top college books: " + TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate2.getTime()));
                            Log.e("HomeFragment", "Error Response - " + error);
                            if(pass!=passId) return;
                            if(completedModule+1==EXPECTED_COUNT){
                                handleFailedResult(error);
                            }else{
                                completedModule++;
                            }
                        }

                        @Override
                        public void onWSResultSuccess(JSONObject jsonObject, int statusCode) {
                            Date endDate = new Date();
                            Log.e(TAG, "time to get top college books: " + TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate2.getTime()));
                            if(pass!=passId) return;
                            try {
                                jsonObject.put("header", mContext.getResources().getString(R.string.top_college_books_header));
                                responseArray.put(finalI2,jsonObject);
                                if(completedModule+1==EXPECTED_COUNT){
                                    setupHomeRecyclerView();
                                }else{
                                    completedModule++;
                                }
                            } catch (JSONException e) {
                                Log.e(TAG,e.getMessage());
                            }
                        }
                    });
                    break;
                case 5:
                    final Date startDate4 = new Date();
                    final int finalI4 = i;
                    // Same pattern, storing the Competitive Exams top books in slot 5.
                    bookService.getTopBooks("Competitive Exams", new WSResultListener() {
                        @Override
                        public void onWSResultFailed(String message, int error) {
                            Date endDate = new Date();
                            Log.e(TAG, "time to get top test books books: " + TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate4.getTime()));
                            Log.e("HomeFragment", "Error Response - " + error);
                            if(pass!=passId) return;
                            if(completedModule+1==EXPECTED_COUNT){
                                handleFailedResult(error);
                            }else{
                                completedModule++;
                            }
                        }

                        @Override
                        public void onWSResultSuccess(JSONObject jsonObject, int statusCode) {
                            Date endDate = new Date();
                            Log.e(TAG,"time to get top test prep books: " + TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate4.getTime()));
                            if(pass!=passId) return;
                            try {
                                jsonObject.put("header", mContext.getResources().getString(R.string.top_test_prep_books_header));
                                responseArray.put(finalI4,jsonObject);
                                if(completedModule+1==EXPECTED_COUNT){
                                    setupHomeRecyclerView();
                                }else{
                                    completedModule++;
                                }
                            } catch (JSONException e) {
                                Log.e(TAG,e.getMessage());
                            }
                        }
                    });
                    break;
            }
        }

    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity it has left.
        mListener = null;
    }

    /**
     * Implemented by the host activity; refreshCategories is called on each retry click.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void refreshCategories();
    }

    /**
     * Builds a new adapter over the whole responseArray on every call, so a later pass replaces
     * the list rather than appending to it. Callbacks can arrive after the fragment is removed,
     * hence the isAdded check before touching views.
     */
    private void setupHomeRecyclerView() {
        if(!isAdded()){
            return;
        }
        emptyResultLayout.setVisibility(View.GONE);
        // Each new adapter wraps the same array, including the slot 0 placeholder and any null
        // slots.
        adapter = new HomeRecyclerAdapter(responseArray,mContext,this);
        homeRecyclerView.setAdapter(adapter);
        shimmerView.stopShimmer();
        homeRefreshLayout.setRefreshing(false);
        shimmerView.setVisibility(View.GONE);
        homeLoader.smoothToHide();
        isRetry=false;
    }
    /**
     * Ends a failed pass. If nothing has been shown or fetched yet, it fills the empty-state
     * layout; otherwise it shows the fetched modules or keeps the existing list, and toasts.
     */
    private void handleFailedResult(int errorCode) {
        // Either the view was never created or the fragment has been removed, so there are no live
        // views to update.
        if (mContext == null || isAdded() == false) {
            return;
        }
        homeLoader.setVisibility(View.GONE);
        homeLoader.smoothToHide();
        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);
        homeRefreshLayout.setRefreshing(false);
        noConnectionTxt.setVisibility(View.GONE);
        // A null adapter with only the placeholder slot means nothing can be shown. The image and
        // message then depend on whether any network is connected.
        if (adapter == null && responseArray.length() <= 1) {
            Utils.showErrorToast(mContext, errorCode);
            if(!isNetworkAvailable()){
                errorMsgTxt.setText(mContext.getString(R.string.no_connection_msg));
                emptyImgView.setImageResource(R.drawable.no_internet_img);
                noConnectionTxt.setVisibility(View.VISIBLE);
            } else {
                errorMsgTxt.setText(mContext.getString(R.string.no_result_found));
                emptyImgView.setImageResource(R.drawable.img_assignment_empty);
            }
            emptyResultLayout.setVisibility(View.VISIBLE);
        } else {
            // The error toast appears in both branches. Reaching here means at least one module is
            // stored or a list is already showing.
            Utils.showErrorToast(mContext, errorCode);
            // On first load with some modules stored, the list is built from those. When an
            // adapter already exists, the previous list stays as it is.
            if (adapter == null) {
                setupHomeRecyclerView();
            }
        }
        isRetry=false;
    }
    /**
     * optString returns "" for a missing bookType, which takes the non-print branch. Non-print
     * items log two Book_Open_Shop events, keyed by "id" and by "bookId", while print items log
     * only the "id" one. Both branches open ShopBookDetailsActivity with "id" as the bookId extra.
     */
    public void onSubItemClicked(JSONObject obj){
        if(!obj.optString("bookType").equalsIgnoreCase("print")) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + obj.optString("id"));
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_shop");
            mFirebaseAnalytics.logEvent("Book_Open_Shop", bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + obj.optString("bookId"));
            bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_shop");
            mFirebaseAnalytics.logEvent("Book_Open_Shop", bundle1);
            Intent intent = new Intent(mContext, ShopBookDetailsActivity.class);
            intent.putExtra("bookId", obj.optString("id"));
            startActivity(intent);
        }else{
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + obj.optString("id"));
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_shop");
            mFirebaseAnalytics.logEvent("Book_Open_Shop", bundle);
            Intent intent = new Intent(mContext, ShopBookDetailsActivity.class);
            intent.putExtra("bookId", obj.optString("id"));
            startActivity(intent);
        }
    }
    /**
     * pos indexes responseArray directly, where slot 0 is the placeholder. The module's "header"
     * becomes the screen title, and the whole module is passed as a JSON string.
     */
    public void onViewAllClicked(int pos) {
        JSONObject object = responseArray.optJSONObject(pos);
        Intent intent = new Intent(getActivity(), ShowSelectedItemActivity.class);
        intent.putExtra("itemName",object.optString("header"));
        intent.putExtra("itemjson",object.toString());
        startActivity(intent);
    }




    // Start Timer for tracking API duration time
    protected void startApiTimer() {
        // The first check fires API_TIME_DURATION after the call. The runnable reposts itself only
        // while isApiTimerRunning is true, so clearing the flag ends the cycle at its next run.
        // This method does not set the flag itself.
        apiTimeHandler.postDelayed(new Runnable(){
            public void run() {
                if(isApiTimerRunning) {
                    showApiCallTimeOutDialog();
                    apiTimeHandler.postDelayed(this, API_TIME_DURATION);
                }
            }
        }, API_TIME_DURATION);
    }

    // Show alert to user that API is taking too much time
    private void showApiCallTimeOutDialog(){

        // The speed check picks the message: failure reports a slow network, success asks the user
        // to be patient. A Snackbar is shown on Lollipop and newer, a Toast on older versions.
        final WSResultListener resultListener = new WSResultListener() {
            @Override
            public void onWSResultFailed(String message, int error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Anchored to the activity's content view. The empty OK action only adds a
                    // button, which dismisses the Snackbar when tapped.
                    Snackbar.make(mContext.findViewById(android.R.id.content), R.string.seems_that_network_is_slow, Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                            .show();
                }else{
                    Toast.makeText(mContext,R.string.seems_that_network_is_slow,Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onWSResultSuccess(JSONObject jsonObject, int statusCode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Snackbar.make(mContext.findViewById(android.R.id.content), R.string.taking_more_time_than_expected_please_be_patient, Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                            .show();
                }else{
                    Toast.makeText(mContext,R.string.taking_more_time_than_expected_please_be_patient,Toast.LENGTH_LONG).show();
                }
            }
        };
        new NetworkSpeedChecker().checkSpeed(resultListener);
    }

    // Stop ApiTimer
    protected void stopApiTimer() {
        // Clearing the flag is what stops the startApiTimer loop; the posted runnable itself does
        // nothing.
        isApiTimerRunning = false;
        apiTimeHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
