/*
 * Shows the host's courses for the chosen syllabus in a multiple-choice ListView built in code,
 * each labelled "syllabus grade". Each onResume rebuilds the rows and their check marks from the
 * host. A course is checked when its gradeId is in the user's grade map. A tap updates the stored
 * grade list and the selected course, then tells the host whether the course was added or removed.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The grades of one syllabus: a tap adds the course to the user's courses or takes it away, kept in
 * the grade preference and told to the host.
 */
public class CategoriesDetailFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private ListView list;

    public interface OnFragmentInteractionListener {
        List<JSONObject> getCourseDetailListItems();

        String getSelectedSyllabus();

        HashMap<String, String> getUserGradesIdMap();

        void addedCourse(JSONObject course);

        void removedCourse(JSONObject course);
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
        list = new ListView(requireContext());
        // In multiple-choice mode, the ListView flips the row's checked state before calling the
        // click listener, so isItemChecked gives the state after the tap.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener((parent, view, position, id) -> toggle(position, list.isItemChecked(position)));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown each time the host turns to this page, with the syllabus it chose.
        List<String> names = new ArrayList<>();
        // The host's lists are re-read on each resume, so this page follows whichever syllabus the
        // host chose last.
        for (JSONObject course : mListener.getCourseDetailListItems()) names.add(mListener.getSelectedSyllabus() + " " + course.optString("grade"));
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        HashMap<String, String> chosen = mListener.getUserGradesIdMap();
        for (int i = 0; i < names.size(); i++)
            list.setItemChecked(i, chosen.containsKey(mListener.getCourseDetailListItems().get(i).optString("gradeId")));
    }

    private void toggle(int position, boolean add) {
        JSONObject course = mListener.getCourseDetailListItems().get(position);
        WonderPrefs prefs = Wonderslate.getInstance().getDbAccess();
        // Copies the stored list so it can be changed before it is written back; a null preference
        // starts an empty list.
        List<String> grades = prefs.getUserGradePref() == null ? new ArrayList<>() : new ArrayList<>(prefs.getUserGradePref());
        // Removing first means an add never duplicates the gradeId and moves it to the end. For
        // example, adding g1 to [g1, g2] gives [g2, g1].
        grades.remove(course.optString("gradeId"));
        if (add) grades.add(course.optString("gradeId"));
        prefs.setUserGradePref(grades);
        // The selected course becomes the first stored grade, or "" when none is left. In the
        // example above it changes from g1 to g2.
        prefs.setUserSelectedCourse(grades.isEmpty() ? "" : grades.get(0));
        if (add) mListener.addedCourse(course);
        else mListener.removedCourse(course);
    }
}
