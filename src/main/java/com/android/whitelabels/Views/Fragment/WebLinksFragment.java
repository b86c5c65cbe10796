/*
 * Lists a chapter's web links in a RecyclerView built in code. The five parallel lists belong to
 * the fragment and are handed by reference, with the fragment itself, to ChapterWebLinksAdapter.
 * setupWebLinks may run before or after onCreateView. The click methods take a position that
 * indexes every list, so each change must touch all five lists together to keep them aligned.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.WebLinkResourceWebView;
import com.android.whitelabels.Views.Adapters.ChapterWebLinksAdapter;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter's web links: a tap opens the link in WebLinkResourceWebView; a link can be shared, and one the user
 * saved (not shareable) deleted.
 */
public class WebLinksFragment extends Fragment {
    /**
     * Final, so the adapter, which is given these same list objects, keeps seeing their contents
     * after setupWebLinks refills them.
     */
    private final List<String> titles = new ArrayList<>(), links = new ArrayList<>(), types = new ArrayList<>(), resIds = new ArrayList<>();
    private final List<Boolean> shareable = new ArrayList<>();
    private ChapterWebLinksAdapter adapter;

    /** The chapter's links, each list in the same order. */
    public void setupWebLinks(List<String> titles, List<String> links, List<String> types, List<String> resIds, List<Boolean> shareable) {
        this.titles.clear(); this.titles.addAll(titles);
        this.links.clear(); this.links.addAll(links);
        this.types.clear(); this.types.addAll(types);
        this.resIds.clear(); this.resIds.addAll(resIds);
        this.shareable.clear(); this.shareable.addAll(shareable);
        // The adapter is null until onCreateView runs, and the adapter built there reads the lists
        // already filled here.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        String seen = Wonderslate.getInstance().getDbAccess().getSeenResources();
        adapter = new ChapterWebLinksAdapter(inflater.getContext(), titles, links, types, resIds, shareable,
                seen == null || seen.isEmpty() ? "," : seen, this); // ids wrapped in commas, as the adapter looks them up
        list.setAdapter(adapter);
        return list;
    }

    public void listViewShowClicked(int position) {
        Intent open = new Intent(requireContext(), WebLinkResourceWebView.class);
        open.putExtra("resourceUrl_View", links.get(position));
        open.putExtra("intent", "webref");
        startActivity(open);
        // The adapter gets the same position index, so it has to match the adapter's current rows.
        adapter.setUsedResStr(position);
    }

    /** Takes a link the user saved (the only ones with delete) off the list and out of the device's ReferenceLinkTable. */
    public void onDeleteItemClicked(int position) {
        // Deletes the stored row by its resource id before touching the lists, so the database and
        // the screen agree once both steps finish.
        UserDatabase db = new UserDatabase(requireContext(), "WonderLibraryUserDB");
        db.open();
        db.deleteLink(resIds.get(position));
        db.close();
        // Removing the same index from all five lists keeps every later position pointing at a
        // matching title, link, type, id and share flag.
        titles.remove(position);
        links.remove(position);
        types.remove(position);
        resIds.remove(position);
        shareable.remove(position);
        adapter.notifyDataSetChanged();
    }

    public void onShareItemClicked(int position) {
        // The title serves as both the subject and the chooser's heading, and the link goes as the
        // plain-text body.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, titles.get(position));
        share.putExtra(Intent.EXTRA_TEXT, links.get(position));
        startActivity(Intent.createChooser(share, titles.get(position)));
    }
}
