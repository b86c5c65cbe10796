/*
 * Shows one row for each activity in a book chapter, driven by parallel lists that share an index:
 * type, title, resource id and activity id. Each row shows a name, a seen marker and three
 * buttons. Practice hands off to BookContentActivity.checkType, learn opens PracticeActivity, and
 * score opens ScoreReviewActivity except in shop view. Each of these actions first logs a Firebase
 * Analytics event with the book, chapter and activity ids.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.BookContentActivity;
import com.android.whitelabels.Views.Activity.PracticeActivity;
import com.android.whitelabels.Views.Activity.ScoreReviewActivity;
import com.android.whitelabels.Views.Fragment.ChapterActivitiesFragment;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class ChapterActivityAdapter extends RecyclerView.Adapter<ChapterActivityAdapter.ViewHolder> {
    private static final String TAG = "ActivityAdapter";
    /**
     * Must be a BookContentActivity, because the practice click casts it to one.
     */
    private final Context mContext;
    private final List<String> activityTitles;
    /**
     * The row count comes from this list; resIds and activityIds must be at least as long, while
     * the titles list may be empty.
     */
    private final List<String> activityType;
    private final List<String> resIds;
    private final List<String> activityIds;
    private final String bookId;
    private final int chapterId;
    /**
     * Resource ids already seen, as a comma-separated string. For example, ",12,34," contains
     * ",34," and marks that row seen, but a bare "12,34" would never match ",12,".
     */
    private final String usedResStr;
    private final ChapterActivitiesFragment activitiesFragment;
    /**
     * True when opened from the shop: the score button is hidden and its tap refused, and
     * analytics events record From_Shop true.
     */
    private final boolean shopView;
    private final FirebaseAnalytics mFirebaseAnalytics;

    public ChapterActivityAdapter(Context context, List<String> type, List<String> title, List<String> activityIds, List<String> resIds, String bookid, int chapterId, Boolean shopView, String usedResStr, ChapterActivitiesFragment fragment) {
        mContext = context;
        activityTitles = title;
        activityType = type;
        bookId = bookid;
        this.usedResStr = usedResStr;
        this.resIds = resIds;
        this.chapterId = chapterId;
        this.activityIds = activityIds;
        this.shopView = shopView;
        this.activitiesFragment = fragment;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mActivityName, mActivityPractice, mActivityLearn, mActivityScore, seenTxt, showDetailsView;

        public ViewHolder(View view) {
            super(view);
            mActivityName = view.findViewById(R.id.exercisetitle);
            mActivityPractice = view.findViewById(R.id.exercisepractise);
            mActivityLearn = view.findViewById(R.id.exerciselearn);
            mActivityScore = view.findViewById(R.id.exercisescore);
            seenTxt = view.findViewById(R.id.seenTxt);
            showDetailsView = view.findViewById(R.id.showshareview);
        }
    }

    @Override
    public int getItemCount() {
        return activityType.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (activityType != null && activityType.size() > 0) {
            if (activityTitles != null && activityTitles.size() > 0) {
                // A blank title or the literal text "null" falls back to the activity type.
                String chapterName = (activityTitles.get(position).isEmpty() || activityTitles.get(position).equalsIgnoreCase("null"))
                        ? activityType.get(position) : activityTitles.get(position);
                holder.mActivityName.setText(chapterName);
            } else {
                holder.mActivityName.setText(activityType.get(position));
            }
        }
        String fresIds = "," + resIds.get(position) + ",";
        if (usedResStr.contains(fresIds)) {
            holder.seenTxt.setVisibility(View.VISIBLE);
        } else {
            holder.seenTxt.setVisibility(View.GONE);
        }

        // If view is shop, hide Score History button
        if(shopView) holder.mActivityScore.setVisibility(View.GONE);

        holder.mActivityPractice.setOnClickListener(view -> {
            // The button is disabled on tap and re-enabled 3500 ms later through a Handler on the
            // binding thread's looper, so quick repeat taps start nothing.
            holder.mActivityPractice.setEnabled(false);
            final Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: "+bookId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: "+chapterId);
            bundle.putString("QUIZ_ID", "QuizId: "+activityIds.get(position));
            if (shopView) {
                bundle.putString("FROM_SHOP", "From_Shop: true");
            } else {
                bundle.putString("FROM_SHOP", "From_Shop: false");
            }
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_practice");
            mFirebaseAnalytics.logEvent("Book_Open_Practice", bundle);

            ((BookContentActivity) mContext).checkType(activityType.get(position), resIds.get(position), bookId, chapterId, activityIds.get(position), shopView, false, false, false);
            (new Handler()).postDelayed(() -> holder.mActivityPractice.setEnabled(true), 3500);
        });

        // The static flag is read at bind time, so rows bound earlier keep their state until
        // rebound. The listener is cleared when the view is hidden, so a reused row keeps no share
        // action.
        if(BookContentActivity.enableShareDeeplink) {
            holder.showDetailsView.setVisibility(View.VISIBLE);
            holder.showDetailsView.setOnClickListener(view -> activitiesFragment.onShareItemClicked(position));
        } else {
            holder.showDetailsView.setVisibility(View.GONE);
            holder.showDetailsView.setOnClickListener(null);
        }

        holder.mActivityLearn.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + bookId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterId);
            bundle.putString("QUIZ_ID", "QuizId: " + activityIds.get(position));
            if (shopView) {
                bundle.putString("FROM_SHOP", "From_Shop: true");
            } else {
                bundle.putString("FROM_SHOP", "From_Shop: false");
            }
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_learn");
            mFirebaseAnalytics.logEvent("Book_Open_Learn", bundle);

            // Here the "quizId" extra carries the resource id, whereas score review sends the
            // activity id as "quizId" and the resource id as "resId".
            Intent pin = new Intent(mContext, PracticeActivity.class);
            pin.putExtra("activityType", activityType.get(position));
            pin.putExtra("bookId", bookId);
            pin.putExtra("chapterid", chapterId);
            pin.putExtra("quizId", resIds.get(position));
            pin.putExtra("shopview", shopView);
            pin.putExtra("pageContext", "learn");
            // The NEW_TASK flag is added only below Android N (API 24).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                pin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(pin);
        });
        holder.mActivityScore.setOnClickListener(view -> {
            // In shop view the message goes through the fragment's snackbar when it has one, and a
            // Toast otherwise.
            if (shopView) {
                String message = "Score review is available only for books in your library";
                if (activitiesFragment.getCustomSnackBar() != null) {
                    activitiesFragment.getCustomSnackBar().show(message, Snackbar.LENGTH_SHORT);
                } else {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            } else {
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + bookId);
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterId);
                bundle.putString("QUIZ_ID", "QuizId: " + activityIds.get(position));
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_score_review");
                mFirebaseAnalytics.logEvent("Book_Open_Score_Review", bundle);

                Intent pin = new Intent(mContext, ScoreReviewActivity.class);
                pin.putExtra("activityType", activityType.get(position));
                pin.putExtra("bookId", bookId);
                pin.putExtra("chapterid", chapterId);
                pin.putExtra("resId", resIds.get(position));
                pin.putExtra("quizId", activityIds.get(position));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    pin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(pin);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.chapter_activities_list_item, parent, false);
        return new ViewHolder(view);
    }
}
