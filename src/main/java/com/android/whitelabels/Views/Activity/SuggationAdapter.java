/*
 * Shows a list of suggestion labels as toggleable chips. updateSuggistionList supplies the list
 * and refreshes the view. Tapping a row flips that item's selected flag and recolors all rows; for
 * a row labelled "other", it also tells the OtherClickListener the new state. The list must be set
 * before the RecyclerView asks for items, and the listener before an "other" row is tapped.
 */
package com.android.whitelabels.Views.Activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Model.SuggestionModel;
import com.android.whitelabels.listeners.OtherClickListener;
import com.arihant.publication.R;

import java.util.List;

public class SuggationAdapter extends RecyclerView.Adapter<SuggationAdapter.SuggationViewHolder> {

   /**
    * Held by reference, so selection changes made in the click handler are visible through
    * getSuggestionList.
    */
   List<SuggestionModel> list;
   private OtherClickListener clickViewListener;


   public SuggationAdapter(){

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<SuggestionModel> getSuggestionList()
    {
        return this.list;
    }

    public void setClickViewListrener(OtherClickListener clickViewListener) {
        this.clickViewListener = clickViewListener;
    }

    public void updateSuggistionList(List<SuggestionModel> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    public class SuggationViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSuggestion;
        private CardView cardView;

        public SuggationViewHolder(@NonNull View itemView) {
            super(itemView);
             tvSuggestion=itemView.findViewById(R.id.tvSuggestion);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SuggationViewHolder holder, final int position) {

        holder.tvSuggestion.setText(list.get(position).getSuggestionTitle());

        // Selected rows use the light color with white text; others use light grey with black
        // text.
        if(list.get(position).getSelected()){
            holder.tvSuggestion.setBackground(holder.tvSuggestion.getContext().getDrawable(R.color.light));
            holder.tvSuggestion.setTextColor(holder.tvSuggestion.getContext().getResources().getColor(R.color.white));
        }else {
            holder.tvSuggestion.setBackground(holder.tvSuggestion.getContext().getDrawable(R.color.light_grey));
            holder.tvSuggestion.setTextColor(holder.tvSuggestion.getContext().getResources().getColor(R.color.black));
        }

        // The position is fixed when the row is bound; the full refresh below rebinds every row,
        // so each listener gets its current position again.
        holder.tvSuggestion.setOnClickListener(view -> {

            if(list.get(position).getSelected()){
                list.get(position).setSelected(false);
            }else{
                list.get(position).setSelected(true);
            }

            // The label check trims and ignores case, so " Other " also counts.
            if(holder.tvSuggestion.getText().toString().trim().equalsIgnoreCase("other"))
            {
                clickViewListener.onOtherClicked(list.get(position).getSelected());
            }

            // Refreshes every row so the new colors show.
            notifyDataSetChanged();
        });
    }



    @Override
    public SuggationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.suggation_layout,parent,false);
        return new SuggationViewHolder(v);

    }
}
