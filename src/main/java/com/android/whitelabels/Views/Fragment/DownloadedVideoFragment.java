/*
 * Lists the .mp4 files in the .Videos folder under the app's external files directory, each shown
 * with its size, and plays a tapped one offline in CustomPlayerActivity. The selecting flag
 * decides both the list's choice mode and its row layout, and every change to it goes through
 * load(), which rebuilds the list from disk. The host flips the mode with enableSelection, then
 * calls deleteVideos, which removes the ticked files and reports back through the listener whether
 * any video is left.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.whitelabels.Views.Activity.CustomPlayerActivity;
import com.arihant.publication.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The videos downloaded into the app's .Videos folder: a tap plays one offline; in selection mode
 * taps mark videos and deleteVideos removes the marked ones.
 */
public class DownloadedVideoFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void changeSelectionState(boolean isDeleting);

        void changeToNormalSelection();

        void onEmptyVideoList();
    }

    /**
     * The files behind the rows, in the same order as the adapter's names, so a row position
     * indexes this list directly.
     */
    private final List<File> videos = new ArrayList<>();
    private ListView list;
    private TextView empty;
    /**
     * Drives the choice mode and row layout in load(); changed only by enableSelection and
     * deleteVideos, each of which reloads the list afterwards.
     */
    private boolean selecting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_downloaded_videos, container, false);
        list = root.findViewById(R.id.downloadedVideoList);
        empty = root.findViewById(R.id.downloadedVideoEmpty);
        // Tapping a row plays it in normal mode; in selection mode the ListView has already
        // toggled the row's tick, so only the host's label is updated.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (selecting) {
                // a ticked video turns the host's label into "Delete"; none ticked turns it back
                if (getActivity() instanceof OnFragmentInteractionListener)
                    ((OnFragmentInteractionListener) getActivity()).changeSelectionState(list.getCheckedItemCount() > 0);
                return;
            }
            Intent play = new Intent(getActivity(), CustomPlayerActivity.class);
            play.putExtra("playOffline", true);
            // Only the file name, without its folder, goes into the extra.
            play.putExtra("videoPath", videos.get(position).getName());
            startActivity(play);
        });
        load();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    /**
     * Rebuilds the list from the folder each time, so downloads and deletions made elsewhere show
     * up on onResume or checkForNewDownload.
     */
    private void load() {
        Context context = getActivity();
        // Covers calls that come before onCreateView has set the list or after the fragment has
        // left its activity.
        if (context == null || list == null) return;
        videos.clear();
        File[] files = new File(context.getExternalFilesDir(null) + "/.Videos/").listFiles((dir, name) -> name.endsWith(".mp4"));
        // listFiles returns null when the folder is missing or unreadable; the list is then left
        // empty and the empty text shows.
        if (files != null) videos.addAll(Arrays.asList(files));
        List<String> names = new ArrayList<>();
        // Each row is the name without .mp4 plus the size from formatShortFileSize, e.g.
        // lesson.mp4 shows as lesson followed by its short size in brackets.
        for (File f : videos) names.add(f.getName().replace(".mp4", "") + "  (" + android.text.format.Formatter.formatShortFileSize(context, f.length()) + ")");
        list.setChoiceMode(selecting ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        // A new adapter replaces the old one, so switching modes starts with no row ticked.
        list.setAdapter(new ArrayAdapter<>(context, selecting ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        empty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public boolean getSelectionState() {
        return selecting;
    }

    public void enableSelection(boolean enable) {
        selecting = enable;
        load();
    }

    /**
     * The ticks are read before load() puts a new adapter on the list; in that loop an index of
     * videos matches the same row of the list.
     */
    public void deleteVideos() {
        for (int i = 0; i < videos.size(); i++) if (list.isItemChecked(i)) videos.get(i).delete();
        selecting = false;
        load();
        // The host hears onEmptyVideoList when nothing is left and changeToNormalSelection
        // otherwise, so it can reset its delete control.
        if (getActivity() instanceof OnFragmentInteractionListener) {
            if (videos.isEmpty()) ((OnFragmentInteractionListener) getActivity()).onEmptyVideoList();
            else ((OnFragmentInteractionListener) getActivity()).changeToNormalSelection();
        }
    }

    public boolean isNoDownloadAvailable() {
        return videos.isEmpty();
    }

    /** Lists the videos again, so one downloaded since shows. */
    public void checkForNewDownload() {
        load();
    }
}
