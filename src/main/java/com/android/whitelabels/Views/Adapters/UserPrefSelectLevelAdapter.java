/*
 * Shows level names as tappable chips for UserPreferenceSelectionActivity and highlights the one
 * that equals the current level, ignoring case. setLevelData swaps in the list and the current
 * name and redraws everything. A tap sends the row's trimmed text to activity.onLevelSelected, and
 * the activity decides what follows.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.UserPreferenceSelectionActivity;
import com.arihant.publication.R;

import java.util.ArrayList;

public class UserPrefSelectLevelAdapter extends RecyclerView.Adapter<UserPrefSelectLevelAdapter.ViewHolder> {

    private final Context mContext;
    private final UserPreferenceSelectionActivity activity;
    /**
     * Starts empty so the count is zero until setLevelData supplies data.
     */
    private ArrayList<String> levelsList = new ArrayList<>();
    private String levelName;

    public UserPrefSelectLevelAdapter(Context mContext, UserPreferenceSelectionActivity activity) {
        this.mContext = mContext;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return levelsList.size();
    }

    /**
     * Stores the given list reference and the level name, then redraws all rows.
     */
    public void setLevelData(ArrayList<String> levels, String level) {
        this.levelsList = levels;
        this.levelName = level;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding, such as a null levelName reaching equalsIgnoreCase, is
        // printed, and the row is left with only the steps done before it.
        try {
            String level = levelsList.get(position);
            holder.layoutContainer.setText(level);
            // Both branches set the background and text colour, so a reused row never keeps an
            // earlier highlight. For example, with level "Beginner", the row "beginner" gets the
            // gradient and white text.
            if (levelName.equalsIgnoreCase(level)) {
                holder.layoutContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_gradient));
                holder.layoutContainer.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                holder.layoutContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_border));
                holder.layoutContainer.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }

            holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is read back from the view's text, not from levelsList.
                    activity.onLevelSelected(holder.layoutContainer.getText().toString().trim());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_item_list, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView layoutContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutContainer = (TextView) itemView.findViewById(R.id.layoutContainer);
        }
    }

    /**
     * Returning the position as the view type gives each position its own type, so a holder is
     * never reused at a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
