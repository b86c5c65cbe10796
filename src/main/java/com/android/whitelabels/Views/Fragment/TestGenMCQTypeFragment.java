/*
 * Shows question types, then levels, for chapters the host has chosen, in a sticky-header list
 * that forms one step of a test generator. The listener, loader, next button, chosen chapters,
 * type list and chosen type are static, so the static getMCQLevel can use them without an
 * instance. It works only after onAttach and init have run. The host first stores chapters via
 * onTestGenertorResponse, then sends sections via onTestGenQuizTypeResponse: a "type" reply fills
 * the list, and any other reply is appended as levels. getMCQLevel records the chosen type and
 * asks the host for levels of the stored chapters.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Adapters.TestGenMCQTypeAdapter;
import com.android.wslibrary.models.QuizFilterSection;
import com.arihant.publication.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class TestGenMCQTypeFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TestGenMCQTypeAdapter chapterAdapter;
    private String mParam1;
    private String mParam2;
    private RecyclerView mcqRecyclerView;
    /**
     * Static, so it is shared by every instance, and each init overwrites it with the newest view.
     */
    private static AVLoadingIndicatorView testGenTypeLoader;
    private StickyHeaderLayoutManager mLayoutManager;
    private static OnFragmentInteractionListener mListener;
    private static final String TAG = "TestGenMCQTypeFragment";
    private ImageView testgenMCQback;
    public static TextView testgenMCQnext;
    /**
     * Set by onTestGenertorResponse and sent with every level request from getMCQLevel.
     */
    public static List selectedChaps;
    private static List<QuizFilterSection> mcqTypeList;
    public static String selectedType, numQuesTest;

    public TestGenMCQTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Needs onAttach and init to have run, since it uses the static loader and listener. It also
     * needs onTestGenertorResponse to have run first so the chapters are not null.
     */
    public static void getMCQLevel(String type) {
        testGenTypeLoader.smoothToShow();
        selectedType = type;
        mListener.onTestGenQuesLevelRequest(selectedChaps,type);
    }

    private void init(View v) {

        mcqRecyclerView = (RecyclerView)v.findViewById(R.id.testgenMCQlist);
        testgenMCQback = (ImageView)v.findViewById(R.id.testgenMCQback);
        testgenMCQnext = (TextView)v.findViewById(R.id.testgenMCQnext);
        testGenTypeLoader = (AVLoadingIndicatorView)v.findViewById(R.id.testgenMCQloader);
        mLayoutManager = new StickyHeaderLayoutManager();
        mcqRecyclerView.setLayoutManager(mLayoutManager);
        // Shown until the first sections arrive in loadMCQType.
        testGenTypeLoader.show();
        chapterAdapter = new TestGenMCQTypeAdapter(getContext());

        testgenMCQback.setOnClickListener(this);
        testgenMCQnext.setOnClickListener(this);
    }

    private void loadMCQType(List<QuizFilterSection> sections) {
        mcqTypeList = new ArrayList<>();
        // The field refers to the caller's list itself, so levels added later by loadMCQLevel also
        // go into that list.
        mcqTypeList = sections;
        chapterAdapter.setData(sections,"type");
        mcqRecyclerView.setAdapter(chapterAdapter);
        testGenTypeLoader.smoothToHide();
    }


    public static void hideMCQLevel() {
    }

    public static TestGenMCQTypeFragment newInstance(String param1, String param2) {
        TestGenMCQTypeFragment fragment = new TestGenMCQTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs loadMCQType to have run first so mcqTypeList exists. Levels are appended after the
     * types, so 2 type sections plus 3 level sections give the adapter 5 sections in "level" mode.
     * A second call appends again.
     */
    public void loadMCQLevel(List<QuizFilterSection> sections) {

        for(QuizFilterSection mcqTypeSection : sections) {
            mcqTypeList.add(mcqTypeSection);
        }
        chapterAdapter.setData(mcqTypeList,"level");
        chapterAdapter.notifyDataSetChanged();
        testGenTypeLoader.smoothToHide();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.testgenMCQback:
                mListener.onBottomSheetBack();
                break;

            case R.id.testgenMCQnext:

                // No list is passed on; the host tells this step apart by the "testgentypes" tag.
                mListener.onBottomSheetNext(null,"testgentypes");
                break;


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
        View v = inflater.inflate(R.layout.test_gen_mcq_type_fragment, container, false);
        init(v);

        return v;
    }

    public void onTestGenQuizTypeResponse(List<QuizFilterSection> sections, String type) {

        // The comparison ignores case, and any value other than "type" is treated as a level
        // reply.
        if(type.equalsIgnoreCase("type")) {
            loadMCQType(sections);
        } else {
            loadMCQLevel(sections);
        }
    }

    /**
     * Only shows the loader and stores the chapters; no request is sent from here.
     */
    public void onTestGenertorResponse(List results) {
        testGenTypeLoader.show();
        selectedChaps = results;

    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Because mListener is static, clearing it here clears it for every instance, which
        // getMCQLevel depends on.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onTestGenFragmentInteraction(Uri uri);
        void onBottomSheetBack();
        void onBottomSheetNext(List books, String fragment);
        void onTestGenQuesTypeRequest(List results);
        void onTestGenQuesLevelRequest(List results,String type);
    }
}
