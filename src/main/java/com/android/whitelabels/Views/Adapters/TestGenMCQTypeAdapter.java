package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.wslibrary.models.QuizFilterSection;
import com.android.wslibrary.models.QuizTypeStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The test generator's question types and, once a type is chosen, its difficulty levels
 * (TestGenMCQTypeFragment): each section's title, then its choices. Choosing a type stores it and
 * asks for its levels; choosing a level stores it.
 */
public class TestGenMCQTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /** Rows: a section title (String[]{title}) or a choice (String[]{section kind, choice}). */
    private final List<String[]> rows = new ArrayList<>();

    public TestGenMCQTypeAdapter(Context context) {
        this.context = context;
    }

    /** kind is "type" for the question types and "level" for the levels: the sections are listed again. */
    public void setData(List<QuizFilterSection> sections, String kind) {
        rows.clear();
        for (int i = 0; i < sections.size(); i++) {
            QuizFilterSection section = sections.get(i);
            // the first section holds the types, those after it the levels
            String sectionKind = i == 0 ? "type" : "level";
            rows.add(new String[]{section.getTitle()});
            for (String item : section.getItems()) rows.add(new String[]{sectionKind, item});
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).length;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_single_choice;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String[] row = rows.get(position);
        if (row.length == 1) {
            ((TextView) holder.itemView).setText(row[0]);
            ((TextView) holder.itemView).setTypeface(Typeface.DEFAULT_BOLD);
            return;
        }
        boolean chosen = row[0].equals("type") ? row[1].equals(QuizTypeStore.getTestType()) : row[1].equals(QuizTypeStore.getDifficulty());
        ((CheckedTextView) holder.itemView).setText(row[1]);
        ((CheckedTextView) holder.itemView).setChecked(chosen);
        holder.itemView.setOnClickListener(v -> {
            if (row[0].equals("type")) {
                QuizTypeStore.setTestType(row[1]);
                QuizTypeStore.setDifficulty("");
                TestGenMCQTypeFragment.getMCQLevel(row[1]);
            } else {
                QuizTypeStore.setDifficulty(row[1]);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
