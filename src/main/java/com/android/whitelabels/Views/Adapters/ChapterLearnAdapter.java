/*
 * Shows a quiz in learn mode, one inflated row per challenge, with the question numbered from 1
 * and its answer beneath it. The challenge list is held as given, so the caller's changes appear
 * once the caller notifies the adapter.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.wslibrary.models.WonderChallenge;
import com.arihant.publication.R;

import java.util.List;

/**
 * Learn mode: each question of a quiz with its right answer.
 */
public class ChapterLearnAdapter extends RecyclerView.Adapter<ChapterLearnAdapter.ViewHolder> {
    private final Context context;
    private final List<WonderChallenge> challenges;

    public ChapterLearnAdapter(Context context, List<WonderChallenge> challenges) {
        this.context = context;
        this.challenges = challenges;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.chapter_learn_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WonderChallenge challenge = challenges.get(position);
        // Positions start at zero, so the first row reads "1. " followed by the question.
        holder.question.setText((position + 1) + ". " + challenge.getQuestion());
        holder.answer.setText(challenge.getAnswer());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return challenges == null ? 0 : challenges.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;

        /**
         * The two text views are looked up once per holder, so binding only has to set text.
         */
        ViewHolder(View view) {
            super(view);
            question = view.findViewById(R.id.learnQuestion);
            answer = view.findViewById(R.id.learnAnswer);
        }
    }
}
