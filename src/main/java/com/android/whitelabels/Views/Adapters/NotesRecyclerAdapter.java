/*
 * Lists a book's notes in a RecyclerView, one row per ReadNotesModel. Each row can show up to
 * three parts: the quoted passage, the note's own text and a chapter label, and each part is
 * hidden when it does not apply. The quote appears only after setEnglishBook(true). The flag is
 * read at bind time, so rows already on screen change only when the caller notifies the adapter.
 * The list is held by reference, so the caller must also notify the adapter after changing it.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.wslibrary.models.ReadNotesModel;
import com.arihant.publication.R;

import java.util.List;

public class NotesRecyclerAdapter extends RecyclerView.Adapter<NotesRecyclerAdapter.ViewHolder> {

    private final List<ReadNotesModel> notesList;
    private final Context context;
    private boolean isEnglishBook;

    public NotesRecyclerAdapter(Context context, List<ReadNotesModel> notesList) {
        this.context = context;
        this.notesList = notesList;
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    public void setEnglishBook(boolean isEnglishBook) {
        this.isEnglishBook = isEnglishBook;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {
            ReadNotesModel notesModel = notesList.get(position);

            // For English books the quote is wrapped in double quotes, so the quote abc shows as
            // "abc". Otherwise the quote view is removed from the layout.
            if (isEnglishBook) {
                holder.notesTxt.setVisibility(View.VISIBLE);
                holder.notesTxt.setText("\"" + notesModel.getQuote() + "\"");
            } else {
                holder.notesTxt.setVisibility(View.GONE);
            }


            // The text counts as absent when it is null or the literal word null in any case, so a
            // value that arrived as that word shows no annotation row.
            if (notesModel.getText() != null && !notesModel.getText().equalsIgnoreCase("null")) {
                holder.annotationTxt.setVisibility(View.VISIBLE);
                holder.annotationTxt.setText(notesModel.getText());
            } else {
                holder.annotationTxt.setVisibility(View.GONE);
            }

            // The chapter line is hidden when the index or name is missing, or when the name is
            // Same Chapter in any case. Otherwise index 3 and name Optics render as 3  (Optics),
            // with two spaces before the bracket.
            if (notesModel.getChapterIndex() != null &&
                    notesModel.getChapterName() != null &&
                    !notesModel.getChapterName().equalsIgnoreCase("Same Chapter")) {
                holder.chapterNameLayout.setVisibility(View.VISIBLE);
                holder.chapterNameTxt.setText(notesModel.getChapterIndex() + "  (" + notesModel.getChapterName() + ")");
            } else
                holder.chapterNameLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notes_list_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView notesTxt, annotationTxt, chapterNameTxt, chapterNameTtl;
        LinearLayout chapterNameLayout;

        public ViewHolder(View view) {
            super(view);
            notesTxt = view.findViewById(R.id.notesTxt);
            annotationTxt = view.findViewById(R.id.annotationTxt);
            chapterNameTtl = view.findViewById(R.id.chapterTxt);
            chapterNameTxt = view.findViewById(R.id.chapterName);
            chapterNameLayout = view.findViewById(R.id.chapter_name_lyt);
        }
    }
}
