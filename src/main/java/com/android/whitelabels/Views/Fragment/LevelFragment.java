package com.android.whitelabels.Views.Fragment;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * The level page of the older main screen; its host only implements its listener.
 */
public class LevelFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
