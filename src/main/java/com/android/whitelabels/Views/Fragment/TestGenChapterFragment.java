/*
 * Second step of the test generator: lists the chapters of the chosen books that have questions,
 * each book's title above its chapters, and lets the user tick chapters. The chosen ids live in
 * the static selectedItems; in "single chapter" mode a new tick replaces the old one, otherwise
 * ticks add up. The host fills the list through onTestGenertorResponse, and Next copies the ids
 * into QuizTypeStore before handing them to the host. The Back and Next buttons only call the
 * host, which decides which step shows next.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.wslibrary.models.QuizTypeStore;
import com.android.wslibrary.models.TestChapter;
import com.android.wslibrary.models.TestChapterGroup;
import com.arihant.publication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The test generator's second step: the chosen books' chapters that have questions, under each
 * book's title. A test of one chapter ("single chapter") takes one, the others several. Next keeps
 * the chosen chapter ids in QuizTypeStore and hands them to the host.
 */
public class TestGenChapterFragment extends Fragment {
    /**
     * The argument key for the test mode, read on each chapter tap to tell single from multiple
     * selection.
     */
    private static final String ARG_MODE = "mode";
    /**
     * Static, so the ticked chapter ids outlive this instance and are shared by every instance;
     * they are cleared only when new chapters arrive or a single-chapter tick replaces them.
     */
    public static List<String> selectedItems = new ArrayList<>();
    /**
     * Static, so other code can reach the Next button of the fragment on screen; onDestroyView
     * clears it.
     */
    public static TextView testGenNext;
    private OnFragmentInteractionListener mListener;
    /** Rows: a book's title (String[]{title}) or a chapter (String[]{id, name, count}). */
    private final List<String[]> rows = new ArrayList<>();
    private RecyclerView chapterList;

    public interface OnFragmentInteractionListener {
        void onChildFragmentInteraction(Uri uri);
        void onChapterListRequest();
        void onBottomSheetBack();
        void onBottomSheetNext(List books, String fragment);
    }

    /**
     * Only mode is stored in the arguments; param2 is not kept.
     */
    public static TestGenChapterFragment newInstance(String mode, String param2) {
        TestGenChapterFragment fragment = new TestGenChapterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other context throws.
        if (!(context instanceof OnFragmentInteractionListener))
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.test_gen_chapters_fragment, container, false);
        chapterList = v.findViewById(R.id.testgenchapterlist);
        chapterList.setLayoutManager(new LinearLayoutManager(requireContext()));
        chapterList.setAdapter(new ChapterRowsAdapter());
        testGenNext = v.findViewById(R.id.testgenchaptersnext);
        v.findViewById(R.id.testgenchaptersback).setOnClickListener(view -> mListener.onBottomSheetBack());
        testGenNext.setOnClickListener(view -> {
            // QuizTypeStore's chapter list is cleared and refilled, so it ends up with exactly the
            // ids ticked at the moment of the tap.
            QuizTypeStore.getChapterIds().clear();
            QuizTypeStore.getChapterIds().addAll(selectedItems);
            // The host gets a copy, so later changes to selectedItems do not reach the list it
            // holds.
            mListener.onBottomSheetNext(new ArrayList<>(selectedItems), "testgenchapters");
        });
        return v;
    }

    /** The chapters by book; null clears the list while a new one is fetched. */
    public void onTestGenertorResponse(List<TestChapterGroup> groups) {
        rows.clear();
        // Any ticks from the previous chapter list are dropped along with it, since those ids may
        // no longer be shown.
        selectedItems.clear();
        if (groups != null)
            for (TestChapterGroup group : groups) {
                // Each group adds one title row followed by its chapter rows, e.g. a book with 2
                // chapters adds 3 rows.
                rows.add(new String[]{group.getBookTitle()});
                for (TestChapter c : group.getChapters())
                    rows.add(new String[]{c.getId(), c.getName(), String.valueOf(c.getQuestionCount())});
            }
        // When the response comes before onCreateView, the rows are kept and the adapter shows
        // them once it is created.
        if (chapterList != null) chapterList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        View v = getView();
        // The static field is cleared only if it still points at this view's button, so one
        // instance cannot clear a newer instance's button.
        if (v != null && testGenNext == v.findViewById(R.id.testgenchaptersnext)) testGenNext = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private class ChapterRowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Title rows get view type 1 and chapter rows type 3, so the two layouts are never
            // recycled into each other.
            return rows.get(position).length;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == 1 ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice;
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String[] row = rows.get(position);
            // Title rows are plain bold text and get no click listener.
            if (row.length == 1) {
                ((TextView) holder.itemView).setText(row[0]);
                ((TextView) holder.itemView).setTypeface(Typeface.DEFAULT_BOLD);
                return;
            }
            CheckedTextView item = (CheckedTextView) holder.itemView;
            item.setText(row[1] + " (" + row[2] + ")");
            // The tick is taken from selectedItems on each bind, so recycled rows never keep
            // another chapter's state.
            item.setChecked(selectedItems.contains(row[0]));
            item.setOnClickListener(v -> {
                if (selectedItems.contains(row[0])) {
                    selectedItems.remove(row[0]);
                } else {
                    // In single mode a new tick first empties the selection, e.g. with chapter A
                    // ticked, tapping B leaves only B; a tap on a ticked chapter removes it in
                    // both modes.
                    if ("single chapter".equalsIgnoreCase(requireArguments().getString(ARG_MODE))) selectedItems.clear();
                    selectedItems.add(row[0]);
                }
                // Every row is rebound, so a tick removed from another row in single mode
                // disappears from the screen too.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
