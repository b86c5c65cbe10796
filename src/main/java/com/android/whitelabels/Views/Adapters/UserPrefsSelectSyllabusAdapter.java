/*
 * Shows syllabus names as tappable chips for UserPreferenceSelectionActivity and highlights every
 * syllabus found, ignoring case, in the list of chosen names. setSyllabusData swaps in both lists
 * and redraws. A tap sends the row's trimmed text and bound position to
 * activity.onSyllabusSelected, and the activity handles what comes next.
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
import java.util.List;

public class UserPrefsSelectSyllabusAdapter extends RecyclerView.Adapter<UserPrefsSelectSyllabusAdapter.ViewHolder> {

    private final Context mContext;
    private final UserPreferenceSelectionActivity activity;
    /**
     * Starts empty so the count is zero until setSyllabusData supplies data.
     */
    private ArrayList<String> allSyllabusList = new ArrayList<>();
    /**
     * Null until setSyllabusData runs, and the bind loop reads it.
     */
    private List<String> syllabusNameList;
    private int positionClicked;

    public UserPrefsSelectSyllabusAdapter(Context mContext, UserPreferenceSelectionActivity activity) {
        this.mContext = mContext;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return allSyllabusList.size();
    }

    /**
     * allSyllabusList sets the rows, and syllabusNameList only decides which rows are highlighted.
     */
    public void setSyllabusData(ArrayList<String> allSyllabusList, List<String> syllabusNameList) {
        this.allSyllabusList = allSyllabusList;
        this.syllabusNameList = syllabusNameList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            String syllabus = allSyllabusList.get(position);
            holder.layoutContainer.setText(syllabus);
            // Each bind first resets to black text on the plain border, so a reused holder does
            // not keep an old highlight.
            holder.layoutContainer.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.layoutContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_border));
            // A row matches if any chosen name equals its text, ignoring case. For example, the
            // chosen name "cbse" highlights the row "CBSE".
            for (int i = 0; i < syllabusNameList.size(); i++) {
                if (syllabusNameList.get(i).equalsIgnoreCase(syllabus)) {
                    holder.layoutContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_gradient));
                    // Only a matching row is enabled here, and nothing in this adapter disables a
                    // row.
                    holder.layoutContainer.setEnabled(true);
                    holder.layoutContainer.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
            holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one captured at this bind, along with the text
                    // read from the view.
                    activity.onSyllabusSelected(holder.layoutContainer.getText().toString().trim(), position);
                }
            });

        } catch (Exception e) {
            // An exception while binding, for example from a null syllabusNameList, is printed and
            // the row is left as far as it was bound.
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_item_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Each position gets its own view type, so its holder is only ever reused at that same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView layoutContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutContainer = (TextView) itemView.findViewById(R.id.layoutContainer);
        }
    }
}
