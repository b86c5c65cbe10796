/*
 * Lists chapters as check-box rows for a purchase screen. Chapters whose id appears in the
 * purchased list show checked, disabled and greyed. Other rows show checked only when their
 * position, as a string, is in the static selectedItems list, which code outside the adapter
 * fills. Each new adapter resets that list to empty.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.wslibrary.models.Chapter;
import com.arihant.publication.R;

import java.util.ArrayList;
import java.util.List;

public class BuyChaptersAdapter extends RecyclerView.Adapter<BuyChaptersAdapter.ViewHolder> {
    private static final String TAG = "TestGenBooksAdapter";
    private final Context mContext;
    /**
     * Static, so it is shared by every instance. It holds adapter positions as strings, not
     * chapter ids, and each constructor replaces it with a new empty list.
     */
    public static List<String> selectedItems;
    /**
     * Chapter ids already bought, matched against Chapter.getId().
     */
    private final List<String> purchasedIndex;

    private final List<Chapter> mChaptersList;

    public BuyChaptersAdapter(Context context, List<Chapter> chapters, List<String> purchasedItems) {
        this.mContext = context;
        this.purchasedIndex = purchasedItems;
        this.mChaptersList = chapters;
        selectedItems = new ArrayList<>();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTestBookName;
        public RadioButton mTestBookRadioButton;
        public CheckBox mTestBookCheckBox;

        public ViewHolder(View view) {
            super(view);
            mTestBookName = view.findViewById(R.id.booknametext);
            mTestBookCheckBox = view.findViewById(R.id.bookselectcheckbox);
            mTestBookRadioButton = view.findViewById(R.id.bookselectradiobutton);
        }
    }

    @Override
    public int getItemCount() {
        return mChaptersList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Chapter chapterModel = mChaptersList.get(position);
        // The purchased check comes first, so a purchased chapter is shown bought even when its
        // position is selected.
        if (!purchasedIndex.contains(chapterModel.getId())) {
            if (selectedItems != null && selectedItems.size() > 0) {
                // A selected row gets the medium font and a check, and is kept out of recycling so
                // its holder isn't reused for another row; an unselected row gets the regular font
                // and becomes recyclable again. For example, with selectedItems ["0","2"], rows 0
                // and 2 show checked.
                if (selectedItems.contains(String.valueOf(position))) {

                    Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Rubik-Medium.ttf");
                    holder.mTestBookName.setTypeface(tf);
                    holder.mTestBookCheckBox.setChecked(true);
                    holder.setIsRecyclable(false);
                } else {
                    Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Rubik-Regular.ttf");
                    holder.mTestBookName.setTypeface(tf);
                    holder.mTestBookCheckBox.setChecked(false);
                    holder.setIsRecyclable(true);
                }
            }
        } else {
            // An ARGB value with alpha DE, giving grey text.
            holder.mTestBookName.setTextColor(Color.parseColor("#DE444444"));
            holder.mTestBookCheckBox.setChecked(true);
            holder.mTestBookCheckBox.setEnabled(false);

        }
        holder.mTestBookRadioButton.setVisibility(View.GONE);
        holder.mTestBookCheckBox.setVisibility(View.VISIBLE);


        holder.mTestBookName.setText(chapterModel.getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.test_gen_books_list_item, parent, false);
        return new ViewHolder(view);
    }
}
