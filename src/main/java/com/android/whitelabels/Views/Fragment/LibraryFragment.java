/*
 * Holds the user's library books in books and shows, in a plain list, the ones whose title
 * contains the search text, ignoring case. The host pushes data in: onRequestResponse replaces the
 * books, filterBooks changes the text, and openAddedBook opens a book by id. Every change runs
 * show(), which rebuilds shown and the adapter together, so a row position always indexes shown. A
 * tap or a match opens ChaptersListActivity with the book and the WSLibrary source tag.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.whitelabels.Views.Activity.ChaptersListActivity;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The older library body (LibraryActivity and MainActivity without the new UI): the user's books
 * by title, narrowed by the search text; a tap, or a book just added, opens its chapters.
 */
public class LibraryFragment extends Fragment {
    /**
     * Everything the host last sent; shown is the filtered subset, in the same order, behind the
     * visible rows.
     */
    private final List<WonderBook> books = new ArrayList<>();
    private final List<WonderBook> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Kept lowercase; the empty string is contained in every title, so it shows all books.
     */
    private String filter = "";

    /** The host's library calls: reload the library when the list is pulled. */
    public interface OnFragmentInteractionListener {
        void getLibraryContent(String opCode, boolean isSuccessful);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is only checked, not kept; the host is still expected to implement it.
        if (!(context instanceof OnFragmentInteractionListener))
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_user_books, container, false);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // The position refers to shown, not books, because the filter may hide some rows.
        list.setOnItemClickListener((parent, view, position, id) -> openBook(shown.get(position)));
        show();
        return list;
    }

    public void onRequestResponse(List<WonderBook> libraryBooks) {
        books.clear();
        books.addAll(libraryBooks);
        show();
    }

    public void filterBooks(String text) {
        // Lowercasing with Locale.ROOT on both sides makes the match independent of the device
        // language, e.g. "Phy" matches "PHYSICS Part 1".
        filter = text == null ? "" : text.toLowerCase(Locale.ROOT);
        show();
    }

    /** Opens the book with this id when the library holds it. */
    public void openAddedBook(String bookId) {
        // Each book whose id equals bookId is opened, so nothing happens when the library does not
        // hold it yet.
        for (WonderBook book : books) if (book.getID().equals(bookId)) openBook(book);
    }

    private void show() {
        shown.clear();
        // shown is kept current even before the view exists, so the first onCreateView can fill
        // the adapter from it.
        for (WonderBook book : books) if (book.getTitle().toLowerCase(Locale.ROOT).contains(filter)) shown.add(book);
        if (adapter == null) return;
        adapter.clear();
        for (WonderBook book : shown) adapter.add(book.getTitle());
    }

    private void openBook(WonderBook book) {
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), ChaptersListActivity.class);
        intent.putExtra("library book", book);
        intent.putExtra("FROM_SCREEN", "WSLibrary");
        startActivity(intent);
    }
}
