/*
 * Start of the test generator: three buttons, each asking the host to begin a different flow, a
 * test from one chapter, from several chapters of one book, or from several books. The host must
 * implement the listener, and it does all the work of the chosen flow.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.arihant.publication.R;

/**
 * The test generator's start: a test from one chapter, from several chapters of a book, or from
 * several books; the host starts the chosen one.
 */
public class TestGeneratorFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; the button clicks rely on it while the view is
     * shown.
     */
    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onTestGenFragmentInteraction(Uri uri);
        void onStartSingleChapterTestGen();
        void onStartMultipleChaptersTestGen();
        void onStartMultipleBooksTestGen();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails at once.
        if (!(context instanceof OnFragmentInteractionListener))
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.test_generator_fragment, container, false);
        // Each button only forwards to the host; nothing is stored here.
        v.findViewById(R.id.testgensinglechapter).setOnClickListener(view -> mListener.onStartSingleChapterTestGen());
        v.findViewById(R.id.testgenmultiplechapters).setOnClickListener(view -> mListener.onStartMultipleChaptersTestGen());
        v.findViewById(R.id.testgenmultiplebooks).setOnClickListener(view -> mListener.onStartMultipleBooksTestGen());
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference avoids keeping the activity alive after detach.
        mListener = null;
    }
}
