/*
 * Shows an onboarding slide where the user previews a light or dark look. The dark button slides a
 * cut-out view in, cross-fades the two backgrounds to their second layer and paints the container
 * black. The light button slides the cut-out back out, reverses the cross-fades and paints the
 * container white. The darkShown flag links the two handlers so the reversal only follows a
 * forward transition. The next button tells the host, which must implement
 * OnFragmentInteractionListener, that a theme was chosen.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.arihant.publication.R;

public class NewOnBoardSlide1 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int STORAGE_REQUEST_CODE = 2;

    private String mParam1;
    private String mParam2;
    private ImageView nextBtn;
    private TextView lightBtn, darkBtn, askPermAgainBtn;
    private TextView permissionDescTxt;
    private OnFragmentInteractionListener mListener;
    private View sunView, cutOutView;
    private RelativeLayout allLayoutContainer;

    public NewOnBoardSlide1() {
        // Required empty public constructor
    }

    private boolean forceRequestPermission = false;
    /**
     * True from a dark click until the next light click.
     */
    private boolean darkShown = false;

    private void init(View view) {
        lightBtn = view.findViewById(R.id.light_mode_btn);
        darkBtn = view.findViewById(R.id.dark_mode_btn);
        allLayoutContainer = view.findViewById(R.id.all_layout_container);

        sunView = view.findViewById(R.id.sun_view);
        cutOutView = view.findViewById(R.id.cut_out_view);
        nextBtn = view.findViewById(R.id.next_btn);
        // Calls the host directly; mListener is set in onAttach and cleared in onDetach.
        nextBtn.setOnClickListener(view12 -> mListener.themeSelected());
        darkBtn.setOnClickListener(view1 -> {
            // Switch to the dark theme preview
            cutOutView.setVisibility(View.VISIBLE);
            // Slides the cut-out from 200px right and 200px up to its laid-out spot over 300 ms,
            // and fillAfter keeps it there. The sun and cut-out backgrounds must be
            // TransitionDrawables, or the casts below throw.
            Animation animation = new TranslateAnimation(200, 0, -200, 0);
            animation.setDuration(300);
            animation.setFillAfter(true);
            cutOutView.startAnimation(animation);

            ((TransitionDrawable) sunView.getBackground()).startTransition(300);
            ((TransitionDrawable) cutOutView.getBackground()).startTransition(300);
            // Set once the transitions start, so the light handler knows there is something to
            // reverse.
            darkShown = true;

            allLayoutContainer.setBackgroundColor(getResources().getColor(R.color.black));
            lightBtn.setBackground(null);
            darkBtn.setBackground(getResources().getDrawable(R.drawable.button_background_accent_rounded));
        });

        lightBtn.setOnClickListener(view1 -> {
            // Switch back to the light theme preview
            Animation animation = new TranslateAnimation(0, 200, 0, -200);
            // Mirrors the dark slide, moving the cut-out 200px right and 200px up and leaving it
            // there; this runs even when dark was never shown.
            animation.setDuration(300);
            animation.setFillAfter(true);
            cutOutView.startAnimation(animation);

            // Reverses only after the dark transitions have run, so the backgrounds stay in step
            // with the selected button.
            if (darkShown) {
                ((TransitionDrawable) sunView.getBackground()).reverseTransition(300);
                ((TransitionDrawable) cutOutView.getBackground()).reverseTransition(300);
                darkShown = false;
            }

            darkBtn.setBackground(null);
            allLayoutContainer.setBackgroundColor(getResources().getColor(R.color.white));
            lightBtn.setBackground(getResources().getDrawable(R.drawable.button_background_accent_rounded));
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewOnBoardSlide1.
     */
    public static NewOnBoardSlide1 newInstance(String param1, String param2) {
        NewOnBoardSlide1 fragment = new NewOnBoardSlide1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void forceAskPermission(boolean flag) {
        forceRequestPermission = flag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails at once.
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
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_on_board_slide1, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the host reference is valid only while the fragment is attached.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Host contract; themeSelected is the only method this fragment calls.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void themeSelected();

        void toggleLoader(boolean toggle);
    }
}
