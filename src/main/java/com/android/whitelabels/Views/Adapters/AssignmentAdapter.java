/*
 * Shows assignments from a JSON array. Each row has the signed-in user's picture, the assignment
 * name and creator line, and either a done state with its result and a rank link, or an attempt
 * button. Rank clicks go to AssignmentFragment.getRank with the row position. Attempt clicks go to
 * MainActivity.getSharedQA with the assignment's testId and name. The constructor casts the
 * context, so it must be a MainActivity.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.MainActivity;
import com.android.whitelabels.Views.Fragment.AssignmentFragment;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.ViewHolder> {

    private final Context context;
    private final JSONArray assignmentArray;
    private final String userImageUrl;
    private final AssignmentFragment fragment;
    private final MainActivity mainActivity;

    public AssignmentAdapter(final JSONArray assignmentArray, final Context context, final AssignmentFragment fragment) {
        this.assignmentArray = assignmentArray;
        this.context = context;
        this.fragment = fragment;
        // Read once, when the adapter is built, so every row shows the same picture until the
        // adapter is recreated.
        this.userImageUrl = WonderPrefs.getInstance(context).getUserImage();
        mainActivity = (MainActivity) this.context;
    }

    @Override
    public int getItemCount() {
        return assignmentArray == null ? 0 : assignmentArray.length();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // optJSONObject returns null for an entry that is not a JSON object.
        JSONObject assignmentData = assignmentArray.optJSONObject(position);

        // Glide shows a tenth-size thumbnail first and falls back to the placeholder drawable
        // while loading or on error. RESOURCE caches the decoded, transformed image on disk.
        Glide.with(holder.userImageView.getContext())
                .load(userImageUrl)
                .thumbnail(0.1f)
                .placeholder(R.drawable.ic_user_account_disabled)
                .error(R.drawable.ic_user_account_disabled)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.userImageView);

        // The JSON keys come from string resources, so changing those strings changes which fields
        // are read.
        holder.assignmentDescTxt.setText(assignmentData.optString(context.getString(R.string.assignment_created_by)));
        holder.assignmentNameTxt.setText(assignmentData.optString(context.getString(R.string.assignment_name)));

        holder.seeRankTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was bound.
                fragment.getRank(position);
            }
        });

        // Any "result" key, whatever its value, marks the assignment as done. Each branch sets
        // every view property the other branch changes, because views are rebound for other rows.
        if (assignmentData.has("result")) {
            holder.doneImageView.setVisibility(View.VISIBLE);
            holder.doneTxt.setText(R.string.assignment_done);
            holder.doneTxt.setTextColor(Color.parseColor("#46B520"));
            holder.attemptBtnTxt.setBackground(null);
            holder.resultTxt.setText(assignmentData.optString("result"));
            holder.attemptBtnTxt.setVisibility(View.GONE);
            holder.resultTxt.setVisibility(View.VISIBLE);
            holder.seeRankTxt.setVisibility(View.VISIBLE);

            // A disabled view consumes touches without performing a click, so the attempt listener
            // set below never fires for done rows.
            holder.attemptBtnLayout.setEnabled(false);
            holder.attemptBtnLayout.setClickable(false);

        } else {
            holder.attemptBtnLayout.setEnabled(true);
            holder.attemptBtnLayout.setClickable(true);

            holder.doneImageView.setVisibility(View.GONE);
            holder.attemptBtnTxt.setVisibility(View.VISIBLE);
            holder.resultTxt.setVisibility(View.GONE);
            holder.seeRankTxt.setVisibility(View.GONE);

            holder.doneTxt.setText(R.string.assignment_not_done);
            holder.doneTxt.setTextColor(ContextCompat.getColor(holder.doneTxt.getContext(), R.color.colorActionBarText));
            holder.attemptBtnTxt.setBackground(ContextCompat.getDrawable(holder.attemptBtnTxt.getContext(), R.drawable.score_data_correct_back));
            holder.attemptBtnTxt.setText(R.string.assignment_attempt);
            holder.attemptBtnTxt.setTextColor(ContextCompat.getColor(holder.attemptBtnTxt.getContext(), R.color.white));
        }
        // Set in both states; only the enabled state set above decides whether it can fire.
        holder.attemptBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.getSharedQA(assignmentData.optString("testId"), assignmentData.optString("name"));
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.assignment_item_view, parent, false);
        return new ViewHolder(layoutView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userImageView;
        ImageView doneImageView;
        TextView assignmentNameTxt, assignmentDescTxt, doneTxt, seeRankTxt, attemptBtnTxt;
        FrameLayout attemptBtnLayout;
        TextView resultTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            userImageView = itemView.findViewById(R.id.userImageView);
            doneImageView = itemView.findViewById(R.id.doneImageView);
            assignmentNameTxt = itemView.findViewById(R.id.assignmentNameTxt);
            assignmentDescTxt = itemView.findViewById(R.id.assignmentDescTxt);
            doneTxt = itemView.findViewById(R.id.doneTxt);
            seeRankTxt = itemView.findViewById(R.id.seeRankTxt);
            attemptBtnTxt = itemView.findViewById(R.id.attemptBtnTxt);
            attemptBtnLayout = itemView.findViewById(R.id.attemptBtnLayout);
            resultTxt = itemView.findViewById(R.id.resultTxt);
        }
    }
}
