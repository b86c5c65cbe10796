/*
 * Lists courses and marks one as selected with a check image. The selection is kept both as a
 * title and as an index. The setters keep the two in step, and binding also updates the index when
 * it draws the matching row. The "School" level uses a simpler layout with no description. Titles
 * are compared ignoring case, and "none" means nothing is selected.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.CourseData;
import com.arihant.publication.R;

import java.util.List;

public class AllCoursesAdapter extends RecyclerView.Adapter<AllCoursesAdapter.ViewHolder> {

    private final List<CourseData.CourseItem> allCoursesArray;
    private final Context mContext;
    /**
     * Decides which item layout is inflated and whether descriptions are bound.
     */
    private final String level;
    private String selectedSyllabus = "";
    private static final String TAG = "AllCoursesAdapter";
    /**
     * Holds -1 when nothing is selected or the title matches no course.
     */
    private int selectedSyllabusPosition = -1;

    public AllCoursesAdapter(Context mContext, String courseLevel, List<CourseData.CourseItem> allCourses) {
        this.mContext = mContext;
        this.allCoursesArray = allCourses;
        this.level = courseLevel;
    }

    @Override
    public int getItemCount() {
        return allCoursesArray.size();
    }

    /* Returns the position of the selected syllabus */
    public int getSelectedSyllabusPosition() {
        return selectedSyllabusPosition;
    }

    /*
     Sets the selectedSyllabus variable with the value passed
     @param String value
     */
    public void setSelectedItem(String value) {
        selectedSyllabus = value;
        selectedSyllabusPosition = findPosition(value);
    }

    /**
     * Returns the first course whose title matches ignoring case; for example, "cbse" matches
     * "CBSE". Null, empty and "none" all give -1.
     */
    private int findPosition(String title) {
        if (title == null || title.isEmpty() || title.equalsIgnoreCase("none"))
            return -1;
        for (int i = 0; i < allCoursesArray.size(); i++) {
            if (title.equalsIgnoreCase(allCoursesArray.get(i).getTitle()))
                return i;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.mCourseTitle.setText(allCoursesArray.get(position).getTitle());
        if (!level.equalsIgnoreCase("School"))
            holder.mCourseDesc.setText(allCoursesArray.get(position).getDescription());
        // While no title is set, the check image keeps the layout's default visibility. "none"
        // hides it on every row.
        if (!selectedSyllabus.isEmpty()) {
            if (!selectedSyllabus.equalsIgnoreCase("none")) {
                if (selectedSyllabus.equalsIgnoreCase(allCoursesArray.get(position).getTitle())) {
                    holder.selectedImg.setVisibility(View.VISIBLE);
                    // Binding the matching row also records its index, which keeps the position in
                    // step with the title.
                    selectedSyllabusPosition = position;
                } else
                    holder.selectedImg.setVisibility(View.INVISIBLE);
            } else
                holder.selectedImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if (level.equalsIgnoreCase("School"))
            v = LayoutInflater.from(mContext).inflate(R.layout.level_list_item, parent, false);
        else
            v = LayoutInflater.from(mContext).inflate(R.layout.all_course_list_item, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mCourseTitle;
        public TextView mCourseDesc;
        public ImageView selectedImg;

        public ViewHolder(View view) {
            super(view);
            if (level.equalsIgnoreCase("School"))
                mCourseTitle = view.findViewById(R.id.level_title);
            else {
                mCourseTitle = view.findViewById(R.id.all_course_title);
                mCourseDesc = view.findViewById(R.id.all_course_desc);
            }
            // Both layouts must contain a view with the id right_arrow.
            selectedImg = view.findViewById(R.id.right_arrow);
        }
    }

    /**
     * Add the position to selected syllabus
     *
     * @param position new adapter position
     */
    public void setSelectedItem(int position) {
        if (position != selectedSyllabusPosition) {
            selectedSyllabus = allCoursesArray.get(position).getTitle();
            if (selectedSyllabusPosition != -1 && selectedSyllabusPosition < allCoursesArray.size()) {
                notifyItemChanged(selectedSyllabusPosition);
            }
            selectedSyllabusPosition = position;
            notifyItemChanged(position);
        }
    }

    /**
     * Sets the selected syllabus title
     *
     * @param selectedTitle title of the selected syllabus
     * @param notify        to refresh the list
     */
    public void setSelectedItem(final String selectedTitle, final boolean notify) {
        this.selectedSyllabus = selectedTitle;
        this.selectedSyllabusPosition = findPosition(selectedTitle);
        if (notify) {
            notifyDataSetChanged();
        }
    }
}
