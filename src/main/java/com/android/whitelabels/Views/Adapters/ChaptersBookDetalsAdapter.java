/*
 * Lists chapter names in a recycler list, numbered from one, and reports row taps to an optional
 * listener. The listener is set after construction and is read at each tap, so it can be set or
 * changed at any time.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arihant.publication.R;

import java.util.List;

/**
 * Adapter for the recycler view in the Books Details Screen.
 * It simply implements a basic recycler view behavior.
 */
public class ChaptersBookDetalsAdapter extends RecyclerView.Adapter<ChaptersBookDetalsAdapter.ViewHolder> {

    private final List<String> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    //Constructor for the adapter. It receives the chapter names to show
    public ChaptersBookDetalsAdapter(Context context, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_chapters_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String data = mData.get(position);
        // Builds the row label from the position plus one. For example, position 0 with "Algebra"
        // shows "1. Algebra".
        String  str= new StringBuilder(new StringBuilder().append(position + 1).toString()).append(". ").append(data).toString();
        holder.myTextView.setText(str);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because it is read directly.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            this.myTextView = (TextView) itemView.findViewById(R.id.textView_chapter);
            itemView.setOnClickListener(this);
        }

        /**
         * A tap with no listener set does nothing. The position is read when the tap happens, not
         * when the row was bound.
         */
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Returns the chapter name at an index of the backing list; an index outside the list throws.
     */
    String getItem(int id) {
        return mData.get(id);
    }

    //For the listener
    void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
