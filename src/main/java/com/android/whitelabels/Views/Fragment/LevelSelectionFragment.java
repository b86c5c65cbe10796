/*
 * Shows the store's levels as a plain list built in code, filled once CourseData finishes loading,
 * and passes a tapped level's title to the host so it can show that level's courses. The host must
 * implement the listener, since onAttach throws otherwise, and it also supplies the snackbar
 * helper that CourseData uses.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.whitelabels.Utils.CourseData;
import com.android.whitelabels.Utils.SnackbarHelper;

import java.util.ArrayList;

/**
 * The first page of the course choice: the store's levels; a tap goes on to that level's courses.
 */
public class LevelSelectionFragment extends Fragment {
    /**
     * Set in onAttach and never cleared, so it keeps the host while this fragment exists.
     */
    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        SnackbarHelper getCustomSnackBar();

        void setUserSelectedLevel(String level);

        void showCategoriesMainScreen(String level);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails at attach time rather than later, at the first tap or load.
        if (!(context instanceof OnFragmentInteractionListener))
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // The adapter's item at the tapped position is the level title added in onSuccess, and
        // that title is what the host receives.
        list.setOnItemClickListener((parent, view, position, id) -> mListener.showCategoriesMainScreen(adapter.getItem(position)));
        // A new CourseData is made for each onCreateView, so the levels are fetched again whenever
        // the view is recreated.
        CourseData levels = new CourseData(requireContext(), mListener.getCustomSnackBar());
        levels.loadCourses("", 1, new CourseData.CourseLoadCallback() {
            @Override
            public void onSuccess() {
                // Titles are appended to the adapter the list already shows, so the rows appear as
                // soon as the load succeeds.
                for (CourseData.CourseItem level : levels.getAllCourses()) adapter.add(level.getTitle());
            }

            // On failure the list simply stays empty; any message to the user is left to
            // CourseData and its snackbar helper.
            @Override
            public void onFailed() {
            }
        });
        return list;
    }
}
