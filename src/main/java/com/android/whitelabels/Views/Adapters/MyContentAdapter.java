/*
 * Shows a chapter's resources in sections under bold headers. Each row is inflated with a name, a
 * type, a status line and three action slots. Each bind is driven by the section list, the used-id
 * string, the download sets and the progress map. Every state change except setEntries redraws all
 * sections. Taps on a row or on an action reach onElementClicked, which picks an action label and
 * passes it with the model and indices to LibraryActivity.onItemClicked.
 */
package com.android.whitelabels.Views.Adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.whitelabels.Views.Activity.LibraryActivity;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.PurchaseHistorySectionModel;
import com.arihant.publication.R;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * LibraryActivity's "My Content": a chapter's resources in sections (each under its title). A tap
 * opens a resource through the screen; a quiz offers practice (again, once attempted), learning and
 * its rank; a video shows its download progress. Resources already seen show in bold.
 */
public class MyContentAdapter extends SectioningAdapter {
    private final String usedResStr;
    private final LibraryActivity activity;
    private List<PurchaseHistorySectionModel> sections = new ArrayList<>();
    private Set<String> downloading = new HashSet<>();
    private Map<String, String> downloaded = new HashMap<>();
    private final Map<String, String> progress = new HashMap<>();

    public MyContentAdapter(List<String> studyMaterialResultsIds, String usedResStr, LibraryActivity activity) {
        // A null string becomes empty, so the contains test during binding never sees null.
        this.usedResStr = usedResStr == null ? "" : usedResStr;
        this.activity = activity;
    }

    public void setEntries(List<PurchaseHistorySectionModel> sections) {
        // No redraw happens here; the new sections appear on the next setupDownloadList or an
        // explicit notify.
        this.sections = sections;
    }

    /** The videos being downloaded (resource ids) and those downloaded (resource id to file name). */
    public void setupDownloadList(Set<String> downloading, Map<String, String> downloaded) {
        // The running set is copied, so later adds and removes leave the caller's set untouched.
        // The finished map is kept as given, and a null for either becomes empty.
        this.downloading = downloading == null ? new HashSet<>() : new HashSet<>(downloading);
        this.downloaded = downloaded == null ? new HashMap<>() : downloaded;
        notifyAllSectionsDataSetChanged();
    }

    public void setDownloadingStatus(String resId, boolean isDownloading) {
        if (isDownloading) downloading.add(resId);
        else downloading.remove(resId);
        // Progress is cleared both when a download starts and when it ends, so a new download
        // shows "Downloading" until its first update.
        progress.remove(resId);
        notifyAllSectionsDataSetChanged();
    }

    public void updateDownloadingStatus(String resId, int percentage, String progressText) {
        // For example, 42 with "3 MB of 7 MB" gives "42% 3 MB of 7 MB", while a null text gives
        // "42% ".
        progress.put(resId, percentage + "% " + (progressText == null ? "" : progressText));
        notifyAllSectionsDataSetChanged();
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        List<ChapterElementsModel> items = sections.get(sectionIndex).getChapterElementsModels();
        // A section with a null element list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_content_item, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        ((TextView) viewHolder.itemView).setText(sections.get(sectionIndex).getPurchasedDate());
        ((TextView) viewHolder.itemView).setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int sectionIndex, int itemIndex, int itemType) {
        ChapterElementsModel model = sections.get(sectionIndex).getChapterElementsModels().get(itemIndex);
        TextView name = holder.itemView.findViewById(R.id.mycontent_name);
        TextView type = holder.itemView.findViewById(R.id.mycontent_type);
        TextView status = holder.itemView.findViewById(R.id.mycontent_status);
        name.setText(model.getResName());
        // Bold only when the id appears between commas in usedResStr. No commas are added here, so
        // the string itself must begin and end with a comma for its first and last ids to match.
        name.setTypeface(usedResStr.contains("," + model.getId() + ",") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        type.setText(model.getResType());
        String id = model.getId();
        // A running download shows its progress text, or "Downloading" before any update. A
        // finished one shows "Downloaded". Otherwise the status is empty and gets hidden on the
        // next line.
        status.setText(downloading.contains(id) ? (progress.containsKey(id) ? progress.get(id) : "Downloading")
                : downloaded.containsKey(id) ? "Downloaded" : "");
        status.setVisibility(status.getText().length() > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new MyContentClickListener(this, holder, model, sectionIndex, itemIndex));
        // Only a quiz fills these three fixed slots; any other type hides all three.
        int[] actions = {R.id.mycontent_action1, R.id.mycontent_action2, R.id.mycontent_action3};
        // An attempted quiz gets RE-ATTEMPT, LEARN and SHOW RANK in slots one to three. Any other
        // type gets an empty array, so the loop hides every slot.
        String[] labels = "Multiple Choice Questions".equals(model.getResType())
                ? new String[]{attempted(id) ? "RE-ATTEMPT" : "PRACTICE NOW", "LEARN", "SHOW RANK"} : new String[0];
        for (int i = 0; i < actions.length; i++) {
            TextView action = holder.itemView.findViewById(actions[i]);
            action.setVisibility(i < labels.length ? View.VISIBLE : View.GONE);
            if (i < labels.length) {
                action.setText(labels[i]);
                // This is the same listener type as the row's; onElementClicked tells them apart
                // by which view was clicked.
                action.setOnClickListener(new MyContentClickListener(this, holder, model, sectionIndex, itemIndex));
            }
        }
    }

    private boolean attempted(String quizId) {
        // Reads the saved attempted-quiz string on each call and matches the id between commas, so
        // ",7," is found in ",3,7,".
        return WonderPrefs.getInstance(activity).getAttemptedQuizIds().contains("," + quizId + ",");
    }

    /** A tap on a resource (a quiz practises, a video plays) or on one of its actions, named by the action's text. */
    public void onElementClicked(ItemViewHolder holder, ChapterElementsModel model, int sectionIndex, int itemIndex, View view) {
        // An action tap sends that action's label. A tap on the row itself sends WATCH NOW for a
        // video, or otherwise the same practice label the quiz's first slot shows.
        String action = view instanceof TextView && view != holder.itemView ? ((TextView) view).getText().toString()
                : "Reference Videos".equals(model.getResType()) ? "WATCH NOW" : attempted(model.getId()) ? "RE-ATTEMPT" : "PRACTICE NOW";
        activity.onItemClicked(model, action, sectionIndex, itemIndex);
    }
}
