/*
 * Lists recent courses in a RecyclerView, showing each JSON object's grade as the row title on an
 * accent-bordered background. Beside each title, the button is put in its remove state with a
 * minus sign. The list is held by reference and inflated with the context passed in, so changes
 * the caller makes to the list need a notify call to appear.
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

public class RecentCoursesAdapter extends RecyclerView.Adapter<RecentCoursesAdapter.ViewHolder> {

    private static final String TAG = "FeaturedCoursesAdapter";
    private final List<JSONObject> recentCourseArray;
    private final Context mContext;

    public RecentCoursesAdapter(Context context, List<JSONObject> jsonArray) {
        this.mContext = context;
        this.recentCourseArray = jsonArray;
    }

    @Override
    public int getItemCount() {
        return recentCourseArray.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject object = recentCourseArray.get(position);
        // optString gives an empty string when grade is missing, so such a row shows a blank title
        // rather than failing.
        holder.mCourseTitle.setText(object.optString("grade"));
        holder.mCourseTitle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_border_accent));
        // Every bound row is set to the remove state, whatever state its recycled view had before.
        showRemoveIcon(holder.mAddRemoveCourseBtn);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.featured_course_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The two helpers switch a button between an add look, a plus on the list item background, and
     * a remove look, a minus on the accent border background. Each sets text and background
     * together, so a recycled view never keeps half of the other state.
     */
    private void showAddIcon(TextView addIcon) {
        addIcon.setText("+");
        addIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.course_list_item_background));
    }

    private void showRemoveIcon(TextView addIcon) {
        addIcon.setText("-");
        addIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_border_accent));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mCourseTitle, mAddRemoveCourseBtn;

        public ViewHolder(View view) {
            super(view);
            mCourseTitle = view.findViewById(R.id.featured_course_title);
            mAddRemoveCourseBtn = view.findViewById(R.id.course_add_remove_btn);
        }
    }
}
