/*
 * Shows the user's books as a plain list that the host fills through onRequestResponse. Both mode
 * and sharedUrl come from the arguments set in newInstance. In "share" mode, as ShareToActivity
 * uses it, the view asks that activity for the books once it exists, and a tap stores the shared
 * link for the chosen book in the local user database, shows a confirmation and closes the
 * activity. In any other mode a tap does nothing.
 */
package com.android.whitelabels.Views.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.whitelabels.Views.Activity.ShareToActivity;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderWebReference;
import com.arihant.publication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's books as a list. In "share" mode (ShareToActivity) the chosen book receives the shared
 * link: it is stored as a web link of the book's first chapter (of the book itself when its chapters
 * are not loaded) and the screen closes.
 */
public class UserBooksFragment extends Fragment {
    /**
     * Argument keys read back by onCreateView's click handler and saveSharedLink.
     */
    private static final String ARG_MODE = "mode";
    private static final String ARG_URL = "sharedUrl";
    /**
     * In the same order as the adapter's titles, so a tap position indexes this list.
     */
    private final List<WonderBook> books = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** What the hosting screens do for the fragments of the library and the shop. */
    public interface OnFragmentInteractionListener {
        void controlLibraryLoader(boolean state);
        void libraryLoginBottomSheet();
        void getLibraryContent(String opCode, boolean isSuccessful);
        void loaderControlProfile(boolean state);
        void onFragmentInteraction(String uri);
        void onStartMultipleBooksTestGen();
        void showShop();
        void controlNotificationLoader(boolean state);
    }

    /**
     * The two values go into the arguments, so they survive the fragment being recreated.
     */
    public static UserBooksFragment newInstance(String mode, String sharedUrl) {
        UserBooksFragment fragment = new UserBooksFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, mode);
        args.putString(ARG_URL, sharedUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_user_books, container, false);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Only "share" mode reacts to a tap; the mode is read at tap time.
            if ("share".equals(requireArguments().getString(ARG_MODE))) saveSharedLink(books.get(position));
        });
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The books are requested only after the view exists, so onRequestResponse finds the
        // adapter set.
        if (getActivity() instanceof ShareToActivity) ((ShareToActivity) getActivity()).onShareToBookRequest();
    }

    /**
     * Replaces the books wholesale and refills the adapter in the same order.
     */
    public void onRequestResponse(List<WonderBook> bookList) {
        books.clear();
        books.addAll(bookList);
        adapter.clear();
        for (WonderBook book : books) adapter.add(book.getTitle());
    }

    private void saveSharedLink(WonderBook book) {
        // Defaults to the empty string when no URL was passed.
        String url = requireArguments().getString(ARG_URL, "");
        // The link is attached to the first chapter when the book's chapters are loaded, otherwise
        // to the book's own id.
        String chapterId = book.getChapters().isEmpty() ? book.getID() : book.getChapters().get(0).getID();
        UserDatabase db = new UserDatabase(requireContext(), "WonderLibraryUserDB");
        db.open();
        // The current time in milliseconds, as a string, becomes the new link's id; the shared URL
        // is used for both the link and its title.
        db.insertLink(new WonderWebReference(String.valueOf(System.currentTimeMillis()), chapterId,
                "Reference Web Links", url, url, "weblink"));
        // The database is opened only for this insert and closed right after.
        db.close();
        Toast.makeText(requireContext(), getString(R.string.share_link_saved, book.getTitle()), Toast.LENGTH_SHORT).show();
        // Closes the whole hosting activity, ending the share flow after one book is chosen.
        requireActivity().finish();
    }
}
