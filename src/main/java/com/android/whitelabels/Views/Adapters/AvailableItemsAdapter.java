/*
 * Shows each string key in a list as a row of the available_item_cell layout, with a short label
 * and a start-side icon chosen by two matching switch statements. RecyclerView calls getItemCount,
 * onCreateViewHolder and onBindViewHolder, and binding sends the key at that position through
 * getTitle and getIcon. The constructor keeps the caller's list object rather than a copy, and
 * refreshItems empties and refills that same object, so the caller and the adapter share it.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.arihant.publication.R;

import java.util.List;

public class AvailableItemsAdapter extends RecyclerView.Adapter<AvailableItemsAdapter.ViewHolder> {
    /**
     * Must be a mutable list, because refreshItems calls clear and addAll on it and an
     * unmodifiable list throws UnsupportedOperationException.
     */
    private final List<String> availableItems;
    /**
     * Used both to inflate rows and to resolve icon drawables.
     */
    private final Context mContext;

    public AvailableItemsAdapter(Context context, List<String> availableItems) {
        this.mContext = context;
        this.availableItems = availableItems;
    }

    private Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(mContext, resId);
    }

    /**
     * Several keys share one icon: "Revision", "Practice", "QA" and "FlashCards" all use
     * ic_quiz_icon. A key outside these nine throws, so one unknown string in the list crashes
     * binding of its row.
     */
    private Drawable getIcon(String item) {
        switch (item) {
            case "Notes":
                return getDrawable(R.drawable.ic_book);
            case "Revision":
                return getDrawable(R.drawable.ic_quiz_icon);
            case "Practice":
                return getDrawable(R.drawable.ic_quiz_icon);
            case "QA":
                return getDrawable(R.drawable.ic_quiz_icon);
            case "FlashCards":
                return getDrawable(R.drawable.ic_quiz_icon);
            case "ShareNotes":
                return getDrawable(R.drawable.ic_book);
            case "allowToAddResources":
                return getDrawable(R.drawable.ic_add_icon);
            case "WebLink":
                return getDrawable(R.drawable.ic_book);
            case "VideoLink":
                return getDrawable(R.drawable.ic_video_icon);
            default:
                throw new IllegalArgumentException("Icon is not defined for " + item);
        }
    }

    /**
     * Must list the same keys as getIcon; a key added to only one switch still throws when its row
     * is bound. "Practice" and "QA" both show "Quiz", and "Notes" and "ShareNotes" both show
     * "Read".
     */
    private String getTitle(String item) {
        switch (item) {
            case "Notes":
                return "Read";
            case "Revision":
                return "Revision";
            case "Practice":
                return "Quiz";
            case "QA":
                return "Quiz";
            case "FlashCards":
                return "Flashcards";
            case "ShareNotes":
                return "Read";
            case "allowToAddResources":
                return "Add";
            case "WebLink":
                return "Solution";
            case "VideoLink":
                return "Video";
            default:
                throw new IllegalArgumentException("Name is not defined for " + item);
        }
    }

    @Override
    public int getItemCount() {
        return availableItems.size();
    }

    /**
     * Example: passing ["Notes", "VideoLink"] leaves two rows, "Read" with the book icon and
     * "Video" with the video icon.
     */
    public void refreshItems(List<String> items) {
        availableItems.clear();
        availableItems.addAll(items);
        // No item ranges are known here, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Example: the key "WebLink" is shown as "Solution" with the book icon.
        String item = availableItems.get(position);
        holder.txtItemName.setText(getTitle(item));
        // Intrinsic bounds size the drawable from its own dimensions, so no setBounds call is
        // needed before it is placed.
        holder.txtItemName.setCompoundDrawablesWithIntrinsicBounds(getIcon(item), null, null, null);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.available_item_cell, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtItemName;

        public ViewHolder(View itemView) {
            super(itemView);
            // The label view is found once per holder, so binding does not repeat the lookup.
            txtItemName = itemView.findViewById(R.id.txt_available_item);
        }
    }
}
