/*
 * Shows grade names as tappable chips for UserPreferenceSelectionActivity and highlights every
 * grade that appears, ignoring case, in a separate list of chosen names. setGradeData swaps in
 * both lists and redraws. A tap sends the row's trimmed text and its bound position to
 * activity.onGradeSelected.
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

public class UserPrefsSelectGradeAdapter extends RecyclerView.Adapter<UserPrefsSelectGradeAdapter.ViewHolder> {

    private final Context mContext;
    private final UserPreferenceSelectionActivity activity;
    /**
     * Starts empty so the count is zero until setGradeData supplies data.
     */
    private ArrayList<String> allGradeList = new ArrayList<>();
    /**
     * Null until setGradeData runs, and the bind loop reads it.
     */
    private List<String> gradeNamesList;

    public UserPrefsSelectGradeAdapter(Context mContext, UserPreferenceSelectionActivity activity) {
        this.mContext = mContext;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return allGradeList.size();
    }

    /**
     * Rows come from allGradeList, and gradeName only decides which of them are highlighted.
     */
    public void setGradeData(ArrayList<String> allGradeList, List<String> gradeName) {
        this.allGradeList = allGradeList;
        this.gradeNamesList = gradeName;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            String allSyllabus = allGradeList.get(position);
            holder.layoutContainer.setText(allSyllabus);
            // Each bind first resets to the plain border and black text, so a reused holder starts
            // clean. Only a match found by the loop below switches it to the gradient and white
            // text.
            holder.layoutContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_border));
            holder.layoutContainer.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            // Checks every chosen name against this row; a row matches if any of them equals its
            // text, ignoring case. Repeated matches apply the same style again.
            for (int i = 0; i < gradeNamesList.size(); i++) {
                if (gradeNamesList.get(i).equalsIgnoreCase(allSyllabus)) {
                    holder.layoutContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_gradient));
                    holder.layoutContainer.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
            holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one captured at this bind, along with the text
                    // read back from the view.
                    activity.onGradeSelected(holder.layoutContainer.getText().toString().trim(), position);
                }
            });

        } catch (Exception e) {
            // An exception while binding, for example from a null gradeNamesList, is printed and
            // the row keeps whatever was set before it.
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
}
