/*
 * Shows a list of offer strings, one text row each, with a decorative view under every row except
 * the last. The list is held by reference, and rows are inflated with the context passed in.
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

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {

    private final Context context;
    private final List<String> offerList;

    public OffersAdapter(Context context, List<String> list) {
        this.context = context;
        this.offerList = list;
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.offerTxt.setText(offerList.get(position));

        // Visibility is set both ways on every bind because holders are recycled. With three
        // offers, positions 0 and 1 show the decor and position 2 hides it. Appending items with
        // only an insert notification leaves the old last row without its decor until that row is
        // bound again.
        if (position == offerList.size() - 1) {
            holder.offerDecorView.setVisibility(View.GONE);
        } else {
            holder.offerDecorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chapters_offer_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView offerTxt;
        View offerDecorView;

        public ViewHolder(View view) {
            super(view);
            offerTxt = view.findViewById(R.id.offerTxt);
            offerDecorView = view.findViewById(R.id.offerdecorview);
        }
    }
}
