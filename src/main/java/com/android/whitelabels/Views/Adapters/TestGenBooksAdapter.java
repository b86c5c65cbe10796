package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The books the test generator can draw from (TestGenBooksFragment). A test of one or several
 * chapters of one book ("single chapter", "multiple chapters") picks the book with a radio button,
 * a test over several books with check boxes; the fragment toggles them on a tap and keeps the
 * checked positions in selectedItems.
 */
public class TestGenBooksAdapter extends RecyclerView.Adapter<TestGenBooksAdapter.ViewHolder> {
    public static List<Integer> selectedItems = new ArrayList<>();
    private final Context context;
    private final List<WonderBook> books;
    private final String mode;

    public TestGenBooksAdapter(Context context, List<WonderBook> books, String mode) {
        this.context = context;
        this.books = books;
        this.mode = mode;
        selectedItems.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.test_gen_books_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean oneBook = "single chapter".equalsIgnoreCase(mode) || "multiple chapters".equalsIgnoreCase(mode);
        holder.name.setText(books.get(position).getTitle());
        holder.radio.setVisibility(oneBook ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(oneBook ? View.GONE : View.VISIBLE);
        holder.check.setChecked(selectedItems.contains(position));
        holder.radio.setChecked(selectedItems.contains(position));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox check;
        final RadioButton radio;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.booknametext);
            check = itemView.findViewById(R.id.bookselectcheckbox);
            radio = itemView.findViewById(R.id.bookselectradiobutton);
        }
    }
}
