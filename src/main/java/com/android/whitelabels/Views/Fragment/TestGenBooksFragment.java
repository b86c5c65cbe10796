/*
 * Shows a list of books for the user to pick from and hands the picks to the host activity, whose
 * back and next buttons call onBottomSheetClose and onBottomSheetNext. The host must implement
 * OnFragmentInteractionListener. It is asked for the books when the view is built and returns them
 * through onTestGenertorResponse, which fills the list and hides the loader. Row taps are caught
 * by TestGenBooksRecyclerItemClickListener, which calls the handler set up in init. That handler
 * keeps selectedBooks and the adapter's shared selectedItems in step and toggles the row's radio
 * button or checkbox. Next turns the picks into ids for QuizTypeStore before notifying the host.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Adapters.TestGenBooksAdapter;
import com.android.wslibrary.models.QuizTypeStore;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class TestGenBooksFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView.Adapter mAdapter;
    /**
     * Picks the selection mode: "single chapter" and "multiple chapters" use the row radio button,
     * and any other value uses the checkbox. It is also passed to the adapter.
     */
    private String mParam1;
    private String mParam2;
    private RecyclerView testBooksRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private OnFragmentInteractionListener mListener;
    private ImageView testGenClose;
    private TextView testGenNext;
    /**
     * Picked books in tap order, kept parallel to TestGenBooksAdapter.selectedItems, which holds
     * their row positions.
     */
    private List<WonderBook> selectedBooks;
    private AVLoadingIndicatorView testGenBooksLoader;
    /**
     * Null until loadBookList runs; tapped row positions index into this list.
     */
    private List<WonderBook> booksData;

    public TestGenBooksFragment() {
        // Required empty public constructor
    }

    private void init(View v) {
        testBooksRecyclerView = (RecyclerView)v.findViewById(R.id.testgenbooklist);
        // Created here but attached only in loadBookList, together with the adapter.
        mLayoutManager = new LinearLayoutManager(requireContext());
        testBooksRecyclerView.setHasFixedSize(true);
        testGenClose = (ImageView)v.findViewById(R.id.testgenbooksback);
        testGenNext = (TextView)v.findViewById(R.id.testgenbooksnext);
        testGenBooksLoader = (AVLoadingIndicatorView)v.findViewById(R.id.testgenbooksloader);
        // Stays visible until loadBookList hides it once the host has sent the books.
        testGenBooksLoader.smoothToShow();
        selectedBooks = new ArrayList<>();


        testBooksRecyclerView.addOnItemTouchListener(new TestGenBooksRecyclerItemClickListener(requireContext(), new TestGenBooksRecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View mView, int position) {
                CheckBox chkSelected = (CheckBox) mView.findViewById(R.id.bookselectcheckbox);
                RadioButton radioSelect = (RadioButton)mView.findViewById(R.id.bookselectradiobutton);
                TextView nameBook = (TextView)mView.findViewById(R.id.booknametext);

                // Single mode: tapping an unpicked row drops every earlier pick and keeps only
                // this one, while tapping the picked row clears it.
                if(mParam1.equalsIgnoreCase("single chapter") ) {

                    if (!radioSelect.isChecked()) {
                        selectedBooks.clear();
                        TestGenBooksAdapter.selectedItems.clear();
                        // Loops only over the row views the RecyclerView currently holds as
                        // children, so rows off screen are not unchecked by this loop.
                        for (int i = 0; i < testBooksRecyclerView.getChildCount(); i++) {
                            ((RadioButton) testBooksRecyclerView.getChildAt(i).findViewById(R.id.bookselectradiobutton)).setChecked(false);
                        }
                        selectedBooks.add(booksData.get(position));
                        TestGenBooksAdapter.selectedItems.add(position);
                        // The next button's colour signals whether anything is picked:
                        // colorActionBarText with at least one pick, R.color.text once the list is
                        // empty.
                        testGenNext.setTextColor(getResources().getColor(R.color.colorActionBarText));
                    } else {
                        selectedBooks.remove(booksData.get(position));
                        // Integer.valueOf makes this List.remove(Object), which removes the stored
                        // position value. remove(int) would treat it as an index: with
                        // selectedItems [5, 3], removing position 3 by index throws instead of
                        // removing the 3.
                        TestGenBooksAdapter.selectedItems.remove(Integer.valueOf(position));
                        if(selectedBooks.size() == 0)
                            testGenNext.setTextColor(getResources().getColor(R.color.text));
                    }

                    // The control is flipped only after the branch above has read its old state to
                    // decide between adding and removing.
                    radioSelect.setChecked(!radioSelect.isChecked());
                } else if(mParam1.equalsIgnoreCase("multiple chapters")) {
                    if (!radioSelect.isChecked()) {
                        selectedBooks.add(booksData.get(position));
                        TestGenBooksAdapter.selectedItems.add(position);
                        testGenNext.setTextColor(getResources().getColor(R.color.colorActionBarText));
                    } else {
                        selectedBooks.remove(booksData.get(position));
                        TestGenBooksAdapter.selectedItems.remove(Integer.valueOf(position));
                        if (selectedBooks.size() == 0)
                            testGenNext.setTextColor(getResources().getColor(R.color.text));
                    }

                    radioSelect.setChecked(!radioSelect.isChecked());
                } else {
                    // Checkbox mode also switches the book name to the Medium font when picked and
                    // back to Regular when unpicked.
                    if (!chkSelected.isChecked()) {
                        nameBook.setTypeface(Typeface.createFromAsset(requireContext().getAssets(), "fonts/Rubik-Medium.ttf"));
                        selectedBooks.add(booksData.get(position));
                        TestGenBooksAdapter.selectedItems.add(position);
                        testGenNext.setTextColor(getResources().getColor(R.color.colorActionBarText));
                    } else {
                        nameBook.setTypeface(Typeface.createFromAsset(requireContext().getAssets(), "fonts/Rubik-Regular.ttf"));
                        selectedBooks.remove(booksData.get(position));
                        TestGenBooksAdapter.selectedItems.remove(Integer.valueOf(position));

                        if(selectedBooks.size() == 0)
                            testGenNext.setTextColor(getResources().getColor(R.color.text));
                    }

                    chkSelected.setChecked(!chkSelected.isChecked());
                }
            }
        }));

        testGenClose.setOnClickListener(this);
        testGenNext.setOnClickListener(this);

        // Asks the host for the books once views and listeners exist. mListener was set in
        // onAttach, which runs before onCreateView.
        mListener.onBooksListRequest();
    }

    /**
     * Called from onTestGenertorResponse; stores the books so tap positions can be resolved, then
     * shows them and hides the loader.
     */
    private void loadBookList(List<WonderBook> wonderBooks) {

        booksData = wonderBooks;
        testBooksRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TestGenBooksAdapter(getContext(), wonderBooks,mParam1);
        testBooksRecyclerView.setAdapter(mAdapter);
        testGenBooksLoader.smoothToHide();
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TestGenBooksFragment.
     */
    public static TestGenBooksFragment newInstance(String param1, String param2) {
        TestGenBooksFragment fragment = new TestGenBooksFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here at attach time rather than later
        // on a click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {

            case R.id.testgenbooksback:
                mListener.onBottomSheetClose();
                break;

            case R.id.testgenbooksnext:
                testGenBooksLoader.smoothToShow();
                List<String> selectedIds = new ArrayList<>();

                // Ids follow tap order, so the first id is the first book picked.
                for(int i=0;i<selectedBooks.size();i++) {
                    selectedIds.add(selectedBooks.get(i).getID());
                }

                QuizTypeStore.setSelectedBookIds(selectedIds);

                testGenBooksLoader.smoothToHide();
                // The host receives the same selectedBooks list object, tagged "testgenbooks" to
                // identify this step.
                mListener.onBottomSheetNext(selectedBooks,"testgenbooks");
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
        View v = inflater.inflate(R.layout.test_generator_books, container, false);
        init(v);
        return v;
    }

    /**
     * Null results are ignored, and so are results arriving after onDetach has cleared mListener,
     * so views are not touched once the fragment has left its host.
     */
    public void onTestGenertorResponse(List results) {
        if (results != null) {
            if (mListener != null) {
                loadBookList(results);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    public interface OnFragmentInteractionListener {
        void onChildFragmentInteraction(Uri uri);
        void onBottomSheetNext(List books, String fragment);
        void onBooksListRequest();
        void onBottomSheetClose();
    }

    /**
     * Turns a completed single tap on a row into an onItemClick call with that row's view and
     * adapter position.
     */
    public static class TestGenBooksRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private final OnItemClickListener mRecyclerViewListener;
        GestureDetector mGestureDetector;

        TestGenBooksRecyclerItemClickListener(Context context, OnItemClickListener listener)
        {
            mRecyclerViewListener = listener;
            // The detector returns true from onTouchEvent only for the event that completes a
            // single tap, so presses, scrolls and long presses do not report a click.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

            View childView = view.findChildViewUnder(e.getX(), e.getY());

            if(childView != null && mRecyclerViewListener != null && mGestureDetector.onTouchEvent(e)) {
                mRecyclerViewListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false never claims the gesture, so rows keep getting touches and the list
            // can still scroll.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        public interface OnItemClickListener {
            void onItemClick(View mView, int position);
        }
    }
}
