/*
 * Lists the assignments held in a JSONArray through an AssignmentAdapter. It calls back to the
 * host activity, which must implement OnFragmentInteractionListener. The host delivers data
 * through onRequestResponse, which reports that loading is done and rebuilds the list. show also
 * runs from onCreateView, so data is displayed whether it arrives before or after the view exists.
 * In onResume, the static isAssignmentSubmitted flag makes the host refresh once after a
 * submission.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.RankActivity;
import com.android.whitelabels.Views.Adapters.AssignmentAdapter;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The assignments tab: the tests set to the user, done ones with their result and rank, the others
 * with an attempt button. A test submitted meanwhile (isAssignmentSubmitted) reloads the list.
 */
public class AssignmentFragment extends Fragment {
    /** Set by the quiz page when an assignment is submitted. */
    public static boolean isAssignmentSubmitted = false;
    /**
     * Null before attach and after detach; the uses in onResume and onRequestResponse check for
     * null first.
     */
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * Starts empty, so show can run before any response and display the empty message.
     */
    private JSONArray assignments = new JSONArray();

    /** The host's assignment calls. */
    public interface OnFragmentInteractionListener {
        void isDataLoaded(boolean isLoaded);

        void refreshAssignments();

        void showSessionTimeoutDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Fails at once if the host does not implement the listener, since every host call goes
        // through it.
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener))
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_assignments, container, false);
        recyclerView = root.findViewById(R.id.assignmentRecyclerView);
        emptyText = root.findViewById(R.id.assignmentEmptyTxt);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        show();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAssignmentSubmitted && mListener != null) {
            // The flag is cleared before the refresh is requested, so one submission triggers
            // exactly one reload.
            isAssignmentSubmitted = false;
            mListener.refreshAssignments();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onRequestResponse(JSONArray assignmentArray) {
        // A null response is treated as no assignments.
        assignments = assignmentArray == null ? new JSONArray() : assignmentArray;
        if (mListener != null) mListener.isDataLoaded(true);
        show();
    }

    /** Opens the rank list of the assignment's test. */
    public void getRank(int position) {
        JSONObject assignment = assignments.optJSONObject(position);
        // optJSONObject returns null for an out-of-range position or an entry that is not an
        // object, so such taps do nothing. With no activity, there is nothing to start the screen
        // from.
        if (assignment == null || getActivity() == null) return;
        Intent intent = new Intent(getActivity(), RankActivity.class);
        intent.putExtra("testSeriesBook", true);
        // optString gives "" when testId is missing.
        intent.putExtra("resId", assignment.optString("testId"));
        startActivity(intent);
    }

    private void show() {
        // Does nothing before the view exists or after the fragment is detached from its activity;
        // onCreateView calls show itself once the view is made.
        if (recyclerView == null || getActivity() == null) return;
        // A new adapter is set on every call rather than notifying the old one.
        recyclerView.setAdapter(new AssignmentAdapter(assignments, getActivity(), this));
        emptyText.setVisibility(assignments.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
