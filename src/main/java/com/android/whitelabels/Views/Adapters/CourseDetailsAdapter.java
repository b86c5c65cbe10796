/*
 * Shows a list of grade objects as recycler rows, each with a title and an add or remove button.
 * The styling comes from the object's "isSelected" flag. The adapter only reads the JSON objects,
 * so whatever code changes "isSelected" must also ask for a rebind.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.arihant.publication.R;

import java.util.List;

import org.json.JSONObject;

public class CourseDetailsAdapter extends RecyclerView.Adapter<CourseDetailsAdapter.ViewHolder> {

    private final List<JSONObject> gradesList;
    private final Context mContext;

    public CourseDetailsAdapter(Context context, List<JSONObject> grades) {
        this.mContext = context;
        this.gradesList = grades;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.course_details_list_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject gradeObj = gradesList.get(position);
        // A missing "grade" key shows an empty string instead of failing.
        holder.mGradeTitle.setText(gradeObj.optString("grade"));

        // A missing or non-boolean "isSelected" counts as false, so the row gets the unselected
        // background and a "+".
        if (gradeObj.optBoolean("isSelected")) {
            holder.mGradeTitle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_background_transparent_rounded));
            showRemoveIcon(holder.mAddRemoveCourseBtn);

        } else {
            holder.mGradeTitle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.course_list_item_background));
            showAddIcon(holder.mAddRemoveCourseBtn);
        }
    }

    /**
     * The button is a text view, so the add icon is the "+" character.
     */
    private void showAddIcon(TextView addRemoveCourseBtn) {
        addRemoveCourseBtn.setText("+");
    }

    /**
     * The remove icon is the "-" character, shown for selected grades.
     */
    private void showRemoveIcon(TextView addRemoveCourseBtn) {
        addRemoveCourseBtn.setText("-");
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count.
        return gradesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mGradeTitle;
        private final TextView mAddRemoveCourseBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            mGradeTitle = (TextView) itemView.findViewById(R.id.course_details_title);
            mAddRemoveCourseBtn = (TextView) itemView.findViewById(R.id.course_add_remove_btn);

        }
    }
}
