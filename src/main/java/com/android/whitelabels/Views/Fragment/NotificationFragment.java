/*
 * Shows the notifications kept in the local user database as a tappable, swipe-to-delete list, and
 * keeps their read and seen flags and the system tray in step with it. Stored JSON strings under
 * keys prefixed "notification_" are parsed into models, reversed from the database's order and
 * handed to the adapter. The shared notificationModelList backs the tap handler, the swipe
 * callback and both flag-updating methods. The list is rebuilt in onViewCreated, again on every
 * onResume, and refreshed when the host calls onReceiveNotification. When the activity was
 * launched from a notification without a deep link, the matching details page is opened once.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.LoadingDialog;
import com.android.whitelabels.Utils.ListDividerDecoration;
import com.android.whitelabels.Views.Activity.NotificationDetailsActivity;
import com.android.whitelabels.Views.Adapters.NotificationAdapter;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.models.NotificationModel;
import com.arihant.publication.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    private AVLoadingIndicatorView notificationLoader;
    private RecyclerView notificationRecyclerView;
    private NotificationAdapter adapter;
    /**
     * List behind the adapter. initNotification replaces it and builds a new adapter, while
     * onReceiveNotification refills the existing list in place.
     */
    private List<NotificationModel> notificationModelList;
    private TextView noNotificationTextView;
    private OnFragmentInteraction mListener;
    /**
     * openNotifDetailsPage is set when a no-deep-link launch is handled. On the next
     * initNotification pass (usually the resume after the details page closes), it triggers
     * clearing the tray, marking entries and resetting the host's badge count.
     */
    boolean openNotifDetailsPage, noDeepLinkIntent;
    /**
     * Created lazily by startStopNotificationLoader.
     */
    private LoadingDialog deepLinkLoader;


    public NotificationFragment() {
    }


    /**
     * Parses each stored string with optString, so a missing key yields "" rather than an error.
     * "~~" is replaced before "~", so "a~~b~c" becomes "a,b:c" and not "a::b:c". The image URL is
     * then URL-encoded. A JSONException stops the loop and returns the models parsed so far.
     * Entries after the bad one are dropped, not skipped.
     */
    private List<NotificationModel> getNotificationList(List<String> notificationDBList) {
        List<NotificationModel> result = new ArrayList<>();
        try {
            for (String data : notificationDBList) {
                JSONObject jsonObject = new JSONObject(data);
                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setImageUrl(URLEncoder.encode(jsonObject.optString("imageUrl").replaceAll("~~", ",").replaceAll("~", ":")));
                notificationModel.setTitle((jsonObject.optString("title").replaceAll("~~", ",").replaceAll("~", ":")));
                notificationModel.setBody((jsonObject.optString("body").replaceAll("~~", ",").replaceAll("~", ":")));
                notificationModel.setNotificationId((jsonObject.optString("notificationId")));
                notificationModel.setLink((jsonObject.optString("link").replaceAll("~~", ",").replaceAll("~", ":")));
                notificationModel.setSentTime((jsonObject.optString("sentTime")));
                notificationModel.setIsRead((jsonObject.optString("isRead")));
                notificationModel.setIsSeen((jsonObject.optString("seen")));
                result.add(notificationModel);
            }
        } catch (JSONException ex) {
            Log.e(getClass().getSimpleName(), ex.getMessage());
        }
        return result;
    }

    /**
     * Rebuilds the list from the database, refreshes the empty-state text, installs a new adapter
     * and hides both the dialog loader and the inline indicator. It then handles the two
     * notification-launch passes and finally marks everything seen.
     */
    private void initNotification() {
        notificationModelList = new ArrayList<>();
        UserDatabase userDatabase = new UserDatabase(getActivity(), "WonderLibraryUserDB");
        userDatabase.open();
        List<String> notificationDBList = userDatabase.getValuesWithPrefix("notification_", null, null);
        notificationModelList = getNotificationList(notificationDBList);
        // Reversal flips whatever order getValuesWithPrefix returned. Swipe and tap positions
        // index this reversed list.
        Collections.reverse(notificationModelList);
        userDatabase.close();

        noNotificationTextView.setVisibility(notificationModelList.isEmpty() ? View.VISIBLE : View.GONE);

        adapter = new NotificationAdapter(notificationModelList, getActivity());
        notificationRecyclerView.setAdapter(adapter);
        startStopNotificationLoader(false);

        notificationLoader.smoothToHide();

        // Second pass after a no-deep-link launch: the flag is cleared first, so this block runs
        // only once per launch.
        if (openNotifDetailsPage) {
            openNotifDetailsPage = false;
            new WSFirebaseMessagingService(getActivity()).clearNotifications(getActivity());
            markAsReadNotification();
            mListener.clearNotificationBadgeCount();
        }

        // The shared-preference flag and the intent extra must both agree. Clearing the preference
        // here keeps a later resume from reopening the details page, even though the intent extra
        // stays the same.
        if (WonderPrefs.getInstance(getActivity()).isNotifIntent() &&
                getActivity().getIntent().getStringExtra("comingFrom") != null && !getActivity().getIntent().getStringExtra("comingFrom").isEmpty() &&
                getActivity().getIntent().getStringExtra("comingFrom").equalsIgnoreCase("notifNoDeepLink")) {
            openNotifDetailsPage = true;
            WonderPrefs.getInstance(getActivity()).setNotifIntent(false);
            markAsReadNotification();
            new WSFirebaseMessagingService(getActivity()).clearNotifications(getActivity());

            String notifId = getActivity().getIntent().getStringExtra("notificationId");
            // This local list shadows the field and is parsed fresh in database order. It is used
            // only to look up the id.
            List<NotificationModel> notificationModelList = getNotificationList(notificationDBList);
            for (int i = 0; i < notificationModelList.size(); i++) {
                // equalsIgnoreCase returns false for a null extra, so a missing id opens nothing.
                // Every entry with a matching id starts its own details activity.
                if (notificationModelList.get(i).getNotificationId().equalsIgnoreCase(notifId)) {
                    Intent intent = new Intent(getActivity(), NotificationDetailsActivity.class);
                    intent.putExtra("notification", notificationModelList.get(i));
                    startActivity(intent);
                }
            }

        }

        markSeenNotifications();
    }

    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
    }

    /**
     * Does nothing before the fragment is attached. Each model whose isRead is exactly "true" has
     * it set to "false", both in memory and in the database. It is keyed by "notification_" plus
     * its sent time, with flag false. An empty key list is still passed to the database.
     */
    public void markAsReadNotification() {
        if (isAdded()) {
            List<String> readNotificationList = new ArrayList<>();
            if (notificationModelList != null) {
                for (NotificationModel notificationModel : notificationModelList) {
                    if ("true".equals(notificationModel.getIsRead())) {
                        notificationModel.setIsRead("false");
                        readNotificationList.add("notification_" + notificationModel.getSentTime());
                    }
                }
            }

            UserDatabase userDatabase = new UserDatabase(getActivity(), "WonderLibraryUserDB");
            userDatabase.open();
            userDatabase.updateNotificationFlags(readNotificationList, false);
            userDatabase.close();
        }
    }

    /**
     * Collects the notification ids (not database keys) of entries whose seen value is not "true"
     * in any letter case. An empty or missing value counts as unseen. These ids are sent to the
     * database with flag true. The database is opened only when at least one id was found.
     */
    public void markSeenNotifications() {
        if (notificationModelList != null) {
            List<String> notificationIdList = new ArrayList<>();
            for (NotificationModel notificationModel : notificationModelList) {
                if (!"true".equalsIgnoreCase(notificationModel.getIsSeen())) {
                    notificationIdList.add(notificationModel.getNotificationId());
                }
            }

            if (!notificationIdList.isEmpty()) {
                UserDatabase useDb = new UserDatabase(getActivity(), "WonderLibraryUserDB");
                useDb.open();
                useDb.updateNotificationFlags(notificationIdList, true);
                useDb.close();
            }

        }

        // Runs even when the list is null, so the tray is cleared on every initNotification.
        FragmentActivity activity = getActivity();
        WSFirebaseMessagingService messagingService = new WSFirebaseMessagingService(activity);
        messagingService.clearNotifications(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteraction) {
            mListener = (OnFragmentInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.notification_fragment, container, false);
    }


    /**
     * Refreshes from the database while attached, keeping the same list object and adapter instead
     * of rebuilding them. It relies on onViewCreated having already created the adapter and views.
     */
    public void onReceiveNotification() {
        if (isAdded()) {
            UserDatabase userDatabase = new UserDatabase(getActivity(), "WonderLibraryUserDB");
            userDatabase.open();
            List<String> notificationDBList = userDatabase.getValuesWithPrefix("notification_", null, null);

            if (notificationModelList == null) {
                notificationModelList = new ArrayList<>();
            }
            notificationModelList.clear();
            notificationModelList.addAll(getNotificationList(notificationDBList));
            Collections.reverse(notificationModelList);
            userDatabase.close();

            // A full-data refresh is used because the whole list may have changed order or length.
            adapter.notifyDataSetChanged();
            noNotificationTextView.setVisibility(notificationModelList.isEmpty() ? View.VISIBLE : View.GONE);
            startStopNotificationLoader(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display, this runs after onViewCreated has already called initNotification, so
        // the list is built twice.
        initNotification();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Read before initNotification clears the preference during a no-deep-link launch.
        noDeepLinkIntent = WonderPrefs.getInstance(getActivity()).isNotifIntent();
        notificationRecyclerView = (RecyclerView) view.findViewById(R.id.notificationRecyclerView);
        notificationLoader = (AVLoadingIndicatorView) view.findViewById(R.id.notificationLoader);
        noNotificationTextView = (TextView) view.findViewById(R.id.emptyNotificationTxt);
        notificationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        notificationRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));

        // Reports true only for a single tap-up, so the touch listener below acts on taps and not
        // on scrolls or swipes.
        final GestureDetector mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        notificationRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Open the details page on a single tap over a list item
                if (child != null && mGestureDetector.onTouchEvent(e)) {
                    int position = rv.getChildAdapterPosition(child);
                    // Guards against taps on items being animated out or past the end of the list
                    // after a swipe removal.
                    if (position == RecyclerView.NO_POSITION || position >= notificationModelList.size()) {
                        return false;
                    }
                    Intent intent = new Intent(NotificationFragment.this.getActivity(), NotificationDetailsActivity.class);
                    intent.putExtra("notification", (Parcelable) notificationModelList.get(position));
                    startActivity(intent);
                }
                // Always returns false, so the RecyclerView and the ItemTouchHelper still receive
                // every event and scrolling and swiping keep working.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
        });

        // The LEFT flag given here is overridden by getMovementFlags below. There, items of the
        // adapter's ViewHolder can be swiped both ways, and other holders cannot move at all.
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only the holder's swipe layout is translated and reset, so the rest of the item
                // view stays in place behind it while swiping.
                final View foregroundView = ((NotificationAdapter.ViewHolder) viewHolder).getSwipeLayout();
                ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof NotificationAdapter.ViewHolder) {
                    int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                    return ItemTouchHelper.Callback.makeMovementFlags(0, swipeFlags);
                } else
                    return 0;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final View foregroundView = ((NotificationAdapter.ViewHolder) viewHolder).getSwipeLayout();
                ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final View foregroundView = ((NotificationAdapter.ViewHolder) viewHolder).getSwipeLayout();
                ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag flags are 0, so reordering never happens. Returning false keeps it that
                // way.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                NotificationAdapter.ViewHolder holder = (NotificationAdapter.ViewHolder) viewHolder;
                // Removes the row through the adapter, then deletes the database entry keyed by
                // "notification_" plus the holder's send time. That is the same key format
                // markAsReadNotification builds.
                adapter.removeItemOnPosition(holder.getAdapterPosition());
                UserDatabase userDatabase = new UserDatabase(NotificationFragment.this.getActivity(), "WonderLibraryUserDB");
                userDatabase.open();
                userDatabase.removeValue("notification_" + holder.getSendTime());
                userDatabase.close();
                // Reads notificationModelList, so the empty text reflects the removal only when
                // the adapter removed from that same list.
                noNotificationTextView.setVisibility(notificationModelList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(notificationRecyclerView);
        initNotification();
    }

    /**
     * Both branches create the dialog if it is missing, so a dismiss call before any show still
     * has an object to act on. The "notification" argument is passed through unchanged to
     * showLoader.
     */
    public void startStopNotificationLoader(boolean showLoader) {
        if (showLoader) {
            if (deepLinkLoader == null) {
                deepLinkLoader = new LoadingDialog(getActivity());
            }
            deepLinkLoader.showLoader("notification");
        } else {
            if (deepLinkLoader == null) {
                deepLinkLoader = new LoadingDialog(getActivity());
            }
            deepLinkLoader.dismissLoader();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteraction {
        /**
         * Called by initNotification on the pass that follows a no-deep-link launch, after the
         * tray is cleared and the entries are updated.
         */
        void clearNotificationBadgeCount();

        void refreshNotificationsList();
    }
}
