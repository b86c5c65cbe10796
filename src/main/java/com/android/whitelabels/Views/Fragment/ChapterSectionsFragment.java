/*
 * Shows a chapter's sections as a tappable list and passes the tapped row's position to the host
 * activity. onAttach requires the host to implement OnFragmentInteractionListener. onCreateView
 * inflates the layout and init wires the list, a divider decoration and a touch listener. The host
 * later calls onSectionRequest with link and header arrays, which builds a ChapterSectionsAdapter
 * on the stored layout manager. Taps are detected by SectionRecyclerItemClickListener and
 * forwarded as startContentReader with sharing marked off, and onDestroyView drops the view
 * references so that later section requests do nothing.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.ListDividerDecoration;
import com.android.whitelabels.Views.Adapters.ChapterSectionsAdapter;
import com.arihant.publication.R;

public class ChapterSectionsFragment extends Fragment {
    private TextView mSelectedChapterName;
    private RecyclerView mSectionRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static, so every instance shares it; init stores the application context in it, not the
     * activity.
     */
    private static Context mContext;
    private static final String TAG = "ReadChapterFrag";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ChapterSectionsFragment() {
        // Required empty public constructor
    }

    private void init(View view) {
        // The application context backs the layout manager, the divider and the adapter. The touch
        // listener gets getContext() for its gesture detector.
        mContext = requireActivity().getApplicationContext();
        mSelectedChapterName = (TextView) view.findViewById(R.id.booksectionschaptername);
        mSelectedChapterName.setVisibility(View.GONE);
        mSectionRecyclerView = (RecyclerView) view.findViewById(R.id.chaptersectionslist);
        mLayoutManager = new LinearLayoutManager(mContext);
        mSectionRecyclerView.setHasFixedSize(true);
        // Each tap asks the host to open the content reader at the row's adapter position, always
        // with the fixed "nonshareable" flag.
        mSectionRecyclerView.addOnItemTouchListener(new SectionRecyclerItemClickListener(getContext(), (view1, position) -> {
            mListener.startContentReader(position,"nonshareable");
        }));
        mSectionRecyclerView.addItemDecoration(new ListDividerDecoration(requireActivity().getApplicationContext()));
    }

    /**
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChapterSectionsFragment.
     */
    public static ChapterSectionsFragment newInstance(String param1, String param2) {
        ChapterSectionsFragment fragment = new ChapterSectionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
        View rootView = inflater.inflate(R.layout.fragment_read_chapter, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSelectedChapterName = null;
        mSectionRecyclerView = null;
        mLayoutManager = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void startContentReader(int position,String sharingEnabled);
        void getContentList();
    }

    /**
     * Turns single taps on RecyclerView rows into item clicks without consuming any touch events.
     */
    public static class SectionRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private final OnItemClickListener mListener;
        GestureDetector mGestureDetector;

        SectionRecyclerItemClickListener(Context context, OnItemClickListener listener) {
            mListener = listener;
            // Because onSingleTapUp returns true, the detector reports true only for the up event
            // that completes a single tap. Scrolls and long presses therefore produce no click.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // The row under the touch point is looked up on every event. Because of the && order,
            // the gesture detector sees an event only when a row is under it.
            View childView = view.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false means the listener never intercepts, so the RecyclerView still
            // handles scrolling and row touches itself. That is why onTouchEvent can stay empty.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }

    /**
     * The views stay null until init has run and after the view is destroyed. The null checks make
     * such a call a no-op.
     */
    public void onSectionRequest(String hLink[], String mHeaderList[], String chapName) {
        if (mSelectedChapterName != null) {
            mSelectedChapterName.setText(chapName);
        }
        if (mSectionRecyclerView != null) {
            mSectionRecyclerView.setLayoutManager(mLayoutManager);
            // A new adapter wraps the arrays as given on each call, replacing any previous one.
            ChapterSectionsAdapter adapter = new ChapterSectionsAdapter(mContext, hLink, mHeaderList);
            mSectionRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

}
