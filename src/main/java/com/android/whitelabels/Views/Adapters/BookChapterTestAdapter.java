/*
 * Binds a chapter's tests into rows, and each row's buttons hand off to other screens. Practice
 * and learn call the hosting BookContentActivity, score opens ScoreReviewActivity, and share calls
 * ChapterActivitiesFragment. The seen mark comes from usedResStr, which the owner can replace
 * through updateUsedResStr to rebind every row. The click handlers cast the context to
 * BookContentActivity, so the adapter needs that activity as its context.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.BookContentActivity;
import com.android.whitelabels.Views.Activity.ScoreReviewActivity;
import com.android.whitelabels.Views.Fragment.ChapterActivitiesFragment;
import com.android.wslibrary.models.ChapterElementsModel;
import com.arihant.publication.R;

import java.util.List;

/**
 * A chapter's tests, one row each: its name, a seen mark, and practice, learn, score and share
 * actions (the element-model form of ChapterActivityAdapter).
 */
public class BookChapterTestAdapter extends RecyclerView.Adapter<BookChapterTestAdapter.ViewHolder> {
    private final Context mContext;
    private final List<ChapterElementsModel> tests;
    /**
     * When true, every row hides its score button, and the flag is passed on to checkType.
     */
    private final boolean shopView;
    /**
     * Ids of used resources joined by commas. A row counts as seen only when ",id," appears, so
     * the string needs commas at both ends. For example, ",12,45," marks tests 12 and 45 but not
     * 4.
     */
    private String usedResStr;
    private final ChapterActivitiesFragment fragment;

    public BookChapterTestAdapter(Context context, List<ChapterElementsModel> tests, Boolean shopView, String usedResStr,
                                  ChapterActivitiesFragment fragment) {
        this.mContext = context;
        this.tests = tests;
        // A null Boolean is treated as false instead of being unboxed.
        this.shopView = shopView != null && shopView;
        this.usedResStr = usedResStr;
        this.fragment = fragment;
    }

    public void updateUsedResStr(String usedResStr) {
        this.usedResStr = usedResStr;
        // Rebinds every row, since any of them may change its seen mark.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return tests == null ? 0 : tests.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chapter_activities_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChapterElementsModel test = tests.get(position);
        holder.name.setText(test.getResName());
        holder.seen.setVisibility(usedResStr != null && usedResStr.contains("," + test.getId() + ",") ? View.VISIBLE : View.GONE);
        holder.score.setVisibility(shopView ? View.GONE : View.VISIBLE);
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so such
        // topic ids become chapter 0.
        int chapterId = parse(test.getTopicId());
        // The seventh argument is true only when the test has a non-empty start date; the last two
        // arguments are always false here.
        holder.practice.setOnClickListener(v -> ((BookContentActivity) mContext).checkType(test.getResType(), test.getResLink(),
                test.getBookId(), chapterId, test.getId(), shopView, test.getTestStartDate() != null && !test.getTestStartDate().isEmpty(), false, false));
        holder.learn.setOnClickListener(v -> ((BookContentActivity) mContext).openLearn(test, false));
        holder.score.setOnClickListener(v -> {
            Intent review = new Intent(mContext, ScoreReviewActivity.class);
            review.putExtra("activityType", test.getResType());
            review.putExtra("bookId", test.getBookId());
            review.putExtra("chapterid", chapterId);
            review.putExtra("resId", test.getId());
            // The test id is sent as both resId and quizId.
            review.putExtra("quizId", test.getId());
            mContext.startActivity(review);
        });
        // The static enableShareDeeplink flag is read at each bind. When it is off the listener is
        // also cleared, so a recycled row keeps no earlier handler.
        holder.share.setVisibility(BookContentActivity.enableShareDeeplink ? View.VISIBLE : View.GONE);
        holder.share.setOnClickListener(BookContentActivity.enableShareDeeplink ? v -> fragment.onShareItemClicked(position) : null);
    }

    /**
     * Falls back to 0 for any text Integer.parseInt rejects.
     */
    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, practice, learn, score, seen, share;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.exercisetitle);
            practice = view.findViewById(R.id.exercisepractise);
            learn = view.findViewById(R.id.exerciselearn);
            score = view.findViewById(R.id.exercisescore);
            seen = view.findViewById(R.id.seenTxt);
            share = view.findViewById(R.id.showshareview);
        }
    }
}
