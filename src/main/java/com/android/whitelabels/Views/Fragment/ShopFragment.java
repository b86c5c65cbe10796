package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop tab: the store's books page by page (the host fetches each page), narrowed by the host's
 * filter or search; a tap opens the book. Books the user has bought are marked.
 */
public class ShopFragment extends Fragment {
    private static final int PAGE_SIZE = 20;
    private final List<WonderBook> books = new ArrayList<>();
    private final List<WonderBook> shown = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    private ArrayAdapter<String> adapter;
    private ListView list;
    private boolean paginate = true, loading, classMode;
    private int libraryBooksCount;

    /** The host's shop calls. */
    public interface OnFragmentInteractionListener {
        void controlShopLoader(boolean isView);

        List<String> getPurchaseBookIds();

        SnackbarHelper getCustomSnackBar();

        void getBookDetails(int position);

        void getFilterCategories();

        void getNextShopPage(int offset, int limit);

        void getShopContent(String content);

        void onClassFilterInteraction(boolean inClassMode);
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
        list = (ListView) inflater.inflate(R.layout.fragment_user_books, container, false);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> mListener.getBookDetails(books.indexOf(shown.get(position))));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The next page is asked for once the last row shows, one request at a time.
                if (paginate && !loading && total > 0 && first + visible >= total) nextPage();
            }
        });
        mListener.getShopContent("shop");
        if (books.isEmpty()) nextPage();
        else show();
        return list;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void nextPage() {
        if (mListener == null) return;
        loading = true;
        mListener.controlShopLoader(true);
        mListener.getNextShopPage(books.size(), PAGE_SIZE);
    }

    /** A page while paginating is added to the books shown; a filter or search result replaces them. */
    public void onRequestResponse(List<WonderBook> result) {
        loading = false;
        if (mListener != null) mListener.controlShopLoader(false);
        List<WonderBook> page = new ArrayList<>(result);
        if (!paginate) books.clear();
        for (WonderBook book : page) {
            boolean known = false;
            for (WonderBook b : books) known |= b.getID().equals(book.getID());
            if (!known) books.add(book);
        }
        // A short page is the last one.
        if (paginate && page.size() < PAGE_SIZE) loading = true;
        show();
    }

    public List<WonderBook> getShopBookList() {
        return books;
    }

    public void enablePagination(boolean enable) {
        paginate = enable;
        loading = false;
    }

    /** Loads the shop again from its first page. */
    public void refreshViewPager() {
        books.clear();
        enablePagination(true);
        show();
        nextPage();
    }

    /** The user's courses changed (added, removed): the shop is loaded again. */
    public void refreshViewPager(JSONArray addedCourses, JSONArray removedCourses) {
        if (addedCourses.length() > 0 || removedCourses.length() > 0) refreshViewPager();
    }

    public void scrollToTop() {
        if (list != null) list.setSelection(0);
    }

    /** Marks again the books the user now holds, after a purchase or a sign-in. */
    public void checkTestRegistration() {
        show();
    }

    /** In class mode only the books of the user's chosen grades are listed. */
    public void classFilterButton(boolean inClassMode) {
        classMode = inClassMode;
        show();
    }

    public void setLibraryBooksCount(int count) {
        libraryBooksCount = count;
    }

    private void show() {
        if (adapter == null || mListener == null) return;
        List<String> grades = Wonderslate.getInstance().getDbAccess().getUserGradePref();
        List<String> bought = mListener.getPurchaseBookIds();
        shown.clear();
        adapter.clear();
        for (WonderBook book : books) {
            if (classMode && grades != null && !grades.contains(book.getGrade())) continue;
            shown.add(book);
            adapter.add(book.getTitle() + (bought.contains(book.getID()) ? "  (" + getString(R.string.shop_purchased) + ")" : ""));
        }
    }
}
