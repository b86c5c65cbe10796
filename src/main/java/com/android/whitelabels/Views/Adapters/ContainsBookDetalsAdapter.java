/*
 * Shows book content items in a recycler list, each with a title, a count and an icon, and reports
 * row taps to an optional listener. The listener is held in a field that each holder reads when
 * tapped, so it can be set after the adapter is attached.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.wslibrary.models.BookResource2;
import com.arihant.publication.R;

import java.util.List;

/**
 * Adapter for the recycler view in the Books Details Screen.
 * It simply implements a basic recycler view behavior.
 */
public class ContainsBookDetalsAdapter extends RecyclerView.Adapter<ContainsBookDetalsAdapter.ViewHolder> {

    private final List<BookResource2> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    //Constructor for the adapter. It receives the items to show
    public ContainsBookDetalsAdapter(Context context, List<BookResource2> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_contains, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An exception while binding is printed and not rethrown. The row then keeps whatever its
        // views held before, which may be a recycled row's content.
        try {
            BookResource2 bookResource = mData.get(position);
            holder.myTextView.setText(bookResource.getTitle());
            holder.myTextViewCount.setText(bookResource.getCount());
            holder.icon.setImageDrawable(bookResource.getIcon());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        /**
         * Name and count text views, found once per holder so that binding does not search the
         * layout again.
         */
        TextView myTextView, myTextViewCount;
        ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            this.myTextView = (TextView) itemView.findViewById(R.id.textView_contains_name);
            this.myTextViewCount = (TextView) itemView.findViewById(R.id.textView_contains_count);
            this.icon = (ImageView) itemView.findViewById(R.id.imageView_contains_icon);
            // The whole row is clickable, and taps go to onClick below.
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            // A tap with no listener set is ignored. The position passed on is read when the tap
            // happens.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    //For the listener
    void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
