/*
 * Shows all courses of the host's selected level through an AllCoursesAdapter, with a line naming
 * the user's chosen courses. The host activity must implement OnFragmentInteractionListener. An
 * item touch listener paired with a GestureDetector catches taps, and the tapped row's position
 * picks a syllabus whose featured courses go to the host's detail screen. If setForceUpdateList
 * was called before the view is created, the view first asks the host to update its lists and
 * fills itself only when that succeeds; otherwise it fills at once. The Done button hands control
 * back to the host.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.CourseData;
import com.android.whitelabels.Views.Activity.CourseSelectionActivity;
import com.android.whitelabels.Views.Adapters.AllCoursesAdapter;
import com.arihant.publication.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The courses of the chosen level by syllabus, with the user's chosen courses above them; a tap on a
 * syllabus opens its grades, Done closes the choice.
 */
public class CategoriesMainFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private TextView userCoursesTxt;
    /**
     * Set by setForceUpdateList; read and cleared in onCreateView.
     */
    private boolean forceUpdateList;

    public interface OnFragmentInteractionListener {
        List<CourseData.CourseItem> getAllCourses();

        List<JSONObject> getFeaturedCourses();

        List<JSONObject> getUsersCourses();

        List<JSONObject> getUserNullCourses();

        String getSelectedLevel();

        void showCourseDetailScreen(String syllabusName, List<JSONObject> courses);

        void updateLists(CourseSelectionActivity.ListUpdateListener listener);

        void doneButtonClicked();

        void showLoader();

        void hideLoader();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener))
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_categories_main, container, false);
        recyclerView = root.findViewById(R.id.categoriesRecyclerView);
        userCoursesTxt = root.findViewById(R.id.userCoursesTxt);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Because onSingleTapUp returns true, onTouchEvent reports true for the finger lifting at
        // the end of a plain tap. It does not report true for the press itself, a scroll or a long
        // press.
        GestureDetector taps = new GestureDetector(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Every event over a row reaches the detector, so it sees the whole gesture.
                // Returning false means the listener never takes the events for itself, leaving
                // scrolling and child clicks to the list.
                if (child != null && taps.onTouchEvent(e)) openSyllabus(rv.getChildAdapterPosition(child));
                return false;
            }
        });
        root.findViewById(R.id.coursesDoneBtn).setOnClickListener(v -> mListener.doneButtonClicked());
        if (forceUpdateList) {
            // Cleared first, so a recreated view does not ask for the lists again.
            forceUpdateList = false;
            mListener.updateLists(new CourseSelectionActivity.ListUpdateListener() {
                @Override
                public void listUpdated() {
                    initData();
                }

                @Override
                public void listUpdateFailed() {
                }
            });
        } else initData();
        return root;
    }

    /** The level came from the preferences: the page loads its lists itself when it shows. */
    public void setForceUpdateList() {
        forceUpdateList = true;
    }

    /**
     * Returns early before the view exists or after the fragment is detached. Otherwise it sets a
     * new adapter for the current level and courses, then refreshes the chosen-courses line.
     */
    public void initData() {
        if (recyclerView == null || mListener == null) return;
        recyclerView.setAdapter(new AllCoursesAdapter(requireContext(), mListener.getSelectedLevel(), mListener.getAllCourses()));
        updateUI();
    }

    /** Shows the user's chosen courses again. */
    public void updateUI() {
        if (userCoursesTxt == null || mListener == null) return;
        List<String> names = new ArrayList<>();
        // Each course appears as its syllabus and grade, for example "Science 9", while courses
        // from getUserNullCourses show only their gradeId. Two entries join as "Science 9, Arts
        // 10"; with none, the no_course_chosen text is shown.
        for (JSONObject course : mListener.getUsersCourses()) names.add(course.optString("syllabus") + " " + course.optString("grade"));
        for (JSONObject course : mListener.getUserNullCourses()) names.add(course.optString("gradeId"));
        userCoursesTxt.setText(names.isEmpty() ? getString(R.string.no_course_chosen) : TextUtils.join(", ", names));
    }

    private void openSyllabus(int position) {
        // getChildAdapterPosition can return -1 (NO_POSITION), and positions past the end of the
        // course list are ignored as well.
        if (position < 0 || position >= mListener.getAllCourses().size()) return;
        String syllabus = mListener.getAllCourses().get(position).getTitle();
        List<JSONObject> grades = new ArrayList<>();
        // Only featured courses whose "syllabus" equals the title exactly are passed on; if none
        // match, an empty list is sent.
        for (JSONObject course : mListener.getFeaturedCourses()) if (course.optString("syllabus").equals(syllabus)) grades.add(course);
        mListener.showCourseDetailScreen(syllabus, grades);
    }
}
