/*
 * Builds one editable card for each note in the JSON array, pre-filled from the note's "quote" and
 * "text", and reads back what the user typed. Holders are made non-recyclable and are recorded by
 * position in valueMap when they are bound, so each row keeps its own live text fields.
 * onBindViewHolder copies the text from an earlier holder at the same position.
 * getTermDefinitionMap reads these holders and falls back to the note's own values for rows that
 * were never bound.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.arihant.publication.R;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * The cards of a new study set, one per chosen note: the quote as the term and the note's text as
 * its definition, both editable. getTermDefinitionMap gives the filled rows as term0/definition0...
 */
public class StudySetAdapter extends RecyclerView.Adapter<StudySetAdapter.ViewHolder> {
    private final Context context;
    private final JSONArray notes;
    /**
     * Maps each position to the holder last bound there. Because holders are not recycled, each
     * entry keeps the user's edits for its row.
     */
    private final HashMap<Integer, ViewHolder> valueMap = new HashMap<>();

    public StudySetAdapter(Context context, JSONArray notes) {
        this.context = context;
        this.notes = notes;
    }

    /**
     * Walks every position in order and numbers only the rows where both fields are non-empty, so
     * the keys stay consecutive. For example, rows (a, x), ("", y) and (c, z) give term0=a,
     * definition0=x, term1=c, definition1=z.
     */
    public HashMap<String, String> getTermDefinitionMap() {
        int count = 0;
        HashMap<String, String> termDefinitionMap = new HashMap<>();
        for (int position = 0; position < getItemCount(); position++) {
            ViewHolder holder = valueMap.get(position);
            String term;
            String definition;
            if (holder == null) {
                // A row that was never bound has no holder, so the note's own quote and text are
                // used. An entry that is not an object gives empty strings and is then skipped.
                term = notes.optJSONObject(position) == null ? "" : notes.optJSONObject(position).optString("quote");
                definition = notes.optJSONObject(position) == null ? "" : notes.optJSONObject(position).optString("text");
            } else {
                term = holder.termsEditTxt.getEditText().getText().toString();
                definition = holder.definitionEditTxt.getEditText().getText().toString();
            }
            if (TextUtils.isEmpty(term) || TextUtils.isEmpty(definition)) continue;
            termDefinitionMap.put("term" + count, term);
            termDefinitionMap.put("definition" + count, definition);
            count++;
        }
        return termDefinitionMap;
    }

    @Override
    public int getItemCount() {
        return notes == null ? 0 : notes.length();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.study_set_item_view, parent, false));
        // Stops RecyclerView from reusing this card for another position, so the text typed into
        // it stays tied to the row saved in valueMap.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // When a position is bound again, the text of the holder seen there before is carried
        // over. This keeps the user's edits instead of resetting them to the note's values.
        ViewHolder shown = valueMap.get(position);
        if (shown != null) {
            holder.termsEditTxt.getEditText().setText(shown.termsEditTxt.getEditText().getText().toString());
            holder.definitionEditTxt.getEditText().setText(shown.definitionEditTxt.getEditText().getText().toString());
        } else {
            holder.termsEditTxt.getEditText().setText(notes.optJSONObject(position) == null ? "" : notes.optJSONObject(position).optString("quote"));
            holder.definitionEditTxt.getEditText().setText(notes.optJSONObject(position) == null ? "" : notes.optJSONObject(position).optString("text"));
        }
        // Records the holder after filling it, replacing any older holder for the same position.
        valueMap.put(position, holder);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextInputLayout termsEditTxt;
        final TextInputLayout definitionEditTxt;

        ViewHolder(View view) {
            super(view);
            termsEditTxt = view.findViewById(R.id.termsEditTxt);
            definitionEditTxt = view.findViewById(R.id.definitionEditTxt);
        }
    }
}
