/*
 * Shows a vertical list of level names, each filled through data binding, with an image chosen by
 * row position. The host activity must implement OnFragmentInteractionListener or onAttach throws.
 * The RecyclerView is looked up in onViewCreated, so setupLevel, which attaches a new LevelAdapter
 * for the given set, works only after the view exists. A touch listener feeds events over rows to
 * a gesture detector but never intercepts them.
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
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arihant.publication.R;

import java.util.Set;

public class LevelReferenceFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private RecyclerView levelRecyclerAdapter;
    /**
     * Images by row position: rows 0 and 2 share one drawable and row 1 gets the cover
     * placeholder. The set passed to setupLevel may therefore hold at most three levels, since
     * onBindViewHolder indexes this array by position.
     */
    private final int[] resIdImage = {R.drawable.add_resources_bottom_bar_back, R.drawable.book_cover_placeholder, R.drawable.add_resources_bottom_bar_back};

    public LevelReferenceFragment() {
    }

    /**
     * Stores the section number in the arguments bundle so it survives fragment recreation.
     */
    public static LevelReferenceFragment newInstance(int sectionNumber) {
        LevelReferenceFragment fragment = new LevelReferenceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_reference, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        levelRecyclerAdapter = view.findViewById(R.id.levelRecyclerAdapter);
        levelRecyclerAdapter.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Returning true from onSingleTapUp makes the detector treat single taps as handled.
        final GestureDetector mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        levelRecyclerAdapter.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    mGestureDetector.onTouchEvent(e);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onLevelSelected(String level);
    }

    /**
     * Replaces any previous adapter. Calling it before onViewCreated finds levelRecyclerAdapter
     * still null.
     */
    public void setupLevel(Set<String> categoryName) {
        LevelAdapter levelAdapter = new LevelAdapter(categoryName);
        levelRecyclerAdapter.setAdapter(levelAdapter);
    }

    private class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {
        private final Set<String> stringSet;

        LevelAdapter(Set<String> stringSet) {
            super();
            this.stringSet = stringSet;
        }

        @Override
        public int getItemCount() {
            // A null set shows an empty list rather than failing.
            return stringSet == null ? 0 : stringSet.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // binding variable id 1 holds the level name
            holder.binding.setVariable(1, stringSet.toArray()[position]);
            // The name comes from the set's iteration order, copied by toArray on every bind, so a
            // HashSet may list levels in any order. The image comes from the same position in
            // resIdImage.
            holder.levelImageView.setImageResource(resIdImage[position]);
            // Applies the bound name immediately, so a recycled row shows its new level on this
            // frame and not the previous one.
            holder.binding.executePendingBindings();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated through DataBindingUtil so that onBindViewHolder can set the name variable
            // on the binding.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.level_reference_view, parent, false);
            return new ViewHolder(binding);
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            ViewDataBinding binding;
            ImageView levelImageView;

            public ViewHolder(ViewDataBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // Looked up once per holder so that binding a row does not search the view tree
                // again.
                this.levelImageView = binding.getRoot().findViewById(R.id.levelImageView);
            }
        }
    }
}
