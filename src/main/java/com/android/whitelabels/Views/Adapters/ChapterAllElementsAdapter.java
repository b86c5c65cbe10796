/*
 * Lists a chapter's elements in sections, each headed by its section's purchased-date text. Each
 * row is a single TextView, and status marks are appended to its text. Callers supply the entries,
 * the used-id string and the download state. Each setter stores its value and redraws every
 * section, so the setters can be called in any order. A tap goes through a per-row listener object
 * to onElementClicked, which hands the element to BookContentActivity.checkType.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.whitelabels.Views.Activity.BookContentActivity;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.PurchaseHistorySectionModel;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A chapter's elements in dated sections: each row shows the element's name, a tick once used, and
 * its download progress; a tap opens it through the hosting BookContentActivity.
 */
public class ChapterAllElementsAdapter extends SectioningAdapter {
    private final Context mContext;
    private String usedResStr;
    private List<PurchaseHistorySectionModel> entries = new ArrayList<>();
    private Set<String> downloading = new HashSet<>();
    private Map<String, String> downloaded = new HashMap<>();
    /**
     * Latest progress text per element id, such as "42%". It is cleared when a download stops, so
     * a restarted download shows no stale percentage.
     */
    private final Map<String, String> progress = new HashMap<>();

    public ChapterAllElementsAdapter(Context context, List<String> usedRes, String usedResStr, Fragment fragment) {
        this.mContext = context;
        // A given string takes priority. Otherwise the list is joined with commas, so [a, b] gives
        // "a,b". When the string is null, the list must not be null.
        this.usedResStr = usedResStr != null ? usedResStr : String.join(",", usedRes);
    }

    public void setEntries(List<PurchaseHistorySectionModel> entries) {
        this.entries = entries;
        notifyAllSectionsDataSetChanged();
    }

    /**
     * Replaces the running set, then lets the one-argument overload swap the finished map and do
     * the single redraw.
     */
    public void setupDownloadList(Set<String> downloading, HashMap<String, String> downloaded) {
        this.downloading = downloading;
        setupDownloadList(downloaded);
    }

    public void setupDownloadList(HashMap<String, String> downloaded) {
        this.downloaded = downloaded;
        notifyAllSectionsDataSetChanged();
    }

    /**
     * true adds the id to the running set. false removes it along with its progress text, after
     * which the row falls back to the plain arrow if the id is in downloaded.
     */
    public void setDownloadingStatus(String resId, boolean status) {
        if (status) downloading.add(resId);
        else {
            downloading.remove(resId);
            progress.remove(resId);
        }
        notifyAllSectionsDataSetChanged();
    }

    /**
     * Only the percentage is stored, so 42 becomes "42%".
     */
    public void updateDownloadingStatus(String resId, int percentage, String progressText) {
        progress.put(resId, percentage + "%");
        notifyAllSectionsDataSetChanged();
    }

    public void updateUsedResStr(String usedResStr) {
        this.usedResStr = usedResStr;
        notifyAllSectionsDataSetChanged();
    }

    @Override
    public int getNumberOfSections() {
        return entries.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // Each section's element list must be non-null, because its size is read directly.
        return entries.get(sectionIndex).getChapterElementsModels().size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        // Headers and rows are bare TextViews built in code with no layout file, which is why
        // binding casts itemView to TextView.
        return new HeaderViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        return new ItemViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        ((TextView) viewHolder.itemView).setText(entries.get(sectionIndex).getPurchasedDate());
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        ChapterElementsModel model = entries.get(sectionIndex).getChapterElementsModels().get(itemIndex);
        String id = model.getId();
        String text = model.getResName();
        // Adding commas on both sides makes the match whole-id only. With "12,34", id "3" looks
        // for ",3," in ",12,34," and fails, while id "34" matches.
        if (usedResStr != null && ("," + usedResStr + ",").contains("," + id + ",")) text += " \u2713";
        // A running download takes precedence. Its row gets the arrow plus the percentage, or just
        // the arrow before any progress has arrived. A finished download gets the arrow alone.
        if (downloading.contains(id)) text += " \u2193 " + (progress.containsKey(id) ? progress.get(id) : "");
        else if (downloaded.containsKey(id)) text += " \u2193";
        ((TextView) viewHolder.itemView).setText(text);
        // A new listener is made on each bind, so a tap carries this row's model and indices
        // rather than those of the row that was recycled.
        viewHolder.itemView.setOnClickListener(new ChapterAllElementsClickListener(this, viewHolder, model, sectionIndex, itemIndex));
    }

    /** A tap on an element: opens it through the hosting BookContentActivity. */
    public void onElementClicked(ItemViewHolder holder, ChapterElementsModel model, int sectionIndex, int itemIndex, View view) {
        // Any host other than BookContentActivity makes the tap do nothing.
        if (mContext instanceof BookContentActivity) {
            int chapterId;
            try {
                // A null or non-numeric topic id, such as "abc", is sent as chapter 0.
                chapterId = Integer.parseInt(model.getTopicId());
            } catch (NumberFormatException e) {
                chapterId = 0;
            }
            ((BookContentActivity) mContext).checkType(model.getResType(), model.getResLink(), model.getBookId(), chapterId,
                    model.getId(), false, false, false, true);
        }
    }
}
