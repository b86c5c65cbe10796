/*
 * Shows a chapter's test items in a list built from elements handed in by the host activity. The
 * host must implement OnFragmentInteractionListener, which onAttach checks. newInstance puts a
 * seen-resources string and a flag into the arguments, and onCreate copies them into static
 * fields. After onCreateView has found the views, the host calls setupResIds with the element list
 * and then onActivityRequest, which builds the BookChapterTestAdapter from that list and the two
 * static values. refreshList later reloads the seen-resources string from preferences for the
 * adapter, and share clicks go to the listener.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.whitelabels.Views.Adapters.BookChapterTestAdapter;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.models.ChapterElementsModel;
import com.arihant.publication.R;

import java.util.List;

public class ChapterActivitiesFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String TAG = "ActivityFrag";

    /**
     * The state fields usedResStr and mContextValue are static, so every instance shares them and
     * the most recent onCreate overwrites them.
     */
    private TextView mSelectedChapterName;
    private RecyclerView mActivityRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Context mContext;
    private static String usedResStr;
    private static Boolean mContextValue;

    private List<String> mActivityResIds;
    private List<String> quizIds;
    private SnackbarHelper customSnackBar;
    private BookChapterTestAdapter mAdapter;
    private OnFragmentInteractionListener mListener;
    private List<ChapterElementsModel> chapterElementsModelList;


    private boolean isTest;


    public ChapterActivitiesFragment() {
        // Required empty public constructor
    }

    /**
     * Runs from onCreateView with the activity as context. The layout manager is created here but
     * attached only in onActivityRequest, so the list shows nothing until that call.
     */
    private void init(View view) {
        mContext = requireActivity();
        mSelectedChapterName = (TextView) view.findViewById(R.id.bookchaptername);
        mSelectedChapterName.setVisibility(View.GONE);
        mActivityRecyclerView = (RecyclerView) view.findViewById(R.id.chapteractivitylist);
        mLayoutManager = new LinearLayoutManager(mContext);
        mActivityRecyclerView.setHasFixedSize(true);
    }

    /**
     * @param usedResStr resources already seen by the user
     * @param mContextValue flag handed to the list adapter
     * @return A new instance of fragment ChapterActivitiesFragment.
     */
    public static ChapterActivitiesFragment newInstance(String usedResStr, Boolean mContextValue) {
        ChapterActivitiesFragment fragment = new ChapterActivitiesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, usedResStr);
        args.putBoolean(ARG_PARAM2, mContextValue);
        fragment.setArguments(args);
        return fragment;
    }

    private void startTestSeriesCheck() {
    }

    public SnackbarHelper getCustomSnackBar() {
        return customSnackBar;
    }

    /**
     * Builds the adapter from the list given to setupResIds, so setupResIds must run first.
     * onCreateView must also have run, or the views are null.
     */
    public void onActivityRequest(List<String> hLink, List<String> mHeaderList, List<String> quizIds, String mTextChapterName, int countActivity,
                                  String chapterName) {
        this.quizIds = quizIds;
        // The text is set on a view that init hid, so the chapter name stays invisible.
        mSelectedChapterName.setText(chapterName);
        mActivityRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the activity context, the list stored by setupResIds, the static flag
        // and seen-resources string, and this fragment as a callback target. Each call builds a
        // new adapter that replaces any earlier one.
        mAdapter = new BookChapterTestAdapter(mContext, chapterElementsModelList, mContextValue, usedResStr, ChapterActivitiesFragment.this);
        mActivityRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        startTestSeriesCheck();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at once with a RuntimeException, so mListener is
        // non-null from onAttach until onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing only when the fragment is made with the bare constructor. In that
        // case the static fields keep whatever an earlier instance stored.
        if (getArguments() != null) {
            usedResStr = getArguments().getString(ARG_PARAM1);
            mContextValue = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chapter_activities, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // mAdapter exists only after onActivityRequest. On resume the rows are redrawn so that
            // state changed elsewhere shows up, and any exception is only logged.
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void getContentList();
        void shareResource(String bookId, String resType, String bookName, String resName,
                           String topicId, String topicName, String resUrl);

    }

    /**
     * Method to share the resource from the books
     * @param position
     */
    public void onShareItemClicked(int position) {
        // After onDetach mListener is null, so a click then shares nothing.
        if (mListener != null) {
            String testStartDate = chapterElementsModelList.get(position).getTestStartDate();
            // Both branches of the test start date check pass the same arguments. The listener
            // gets the item's book id, the fixed type label, the item id as resource name and the
            // topic id, with empty strings for book name, topic name and URL.
            if(testStartDate!=null &&!testStartDate.isEmpty() && !testStartDate.equals(("null"))){
                mListener.shareResource(chapterElementsModelList.get(position).getBookId(),
                        "Multiple Choice Questions",
                        "",
                        chapterElementsModelList.get(position).getId(),
                        chapterElementsModelList.get(position).getTopicId(),
                        "",
                        "");
            }
            else {
                mListener.shareResource(chapterElementsModelList.get(position).getBookId(),
                        "Multiple Choice Questions",
                        "",
                        chapterElementsModelList.get(position).getId(),
                        chapterElementsModelList.get(position).getTopicId(),
                        "",
                        "");
            }
        }
    }




    /**
     * Only stores what onActivityRequest later reads and touches no view, so it may run before
     * onCreateView. The list is kept by reference, so the adapter sees later changes the caller
     * makes to it.
     */
    public void setupResIds(List<String> rId, boolean isTest,List<ChapterElementsModel> list) {
        this.isTest = isTest;
        this.mActivityResIds = rId;
        this.chapterElementsModelList=list;
    }

    public void refreshList() {
        // The stored string is compared with the one in preferences, ignoring case. Only on a
        // change is the shared static string replaced and pushed to the adapter, so repeat calls
        // without newly seen resources do no adapter work.
        WonderPrefs preferences = Wonderslate.getInstance().getDbAccess();
        if (!usedResStr.equalsIgnoreCase(preferences.getSeenResources())) {
            usedResStr = preferences.getSeenResources();
            if (mAdapter != null) {
                mAdapter.updateUsedResStr(usedResStr);
            }
        }

    }

    public void setCustomSnackBar(SnackbarHelper customSnackBar) {
        this.customSnackBar = customSnackBar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
