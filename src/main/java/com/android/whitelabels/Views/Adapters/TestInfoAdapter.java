/*
 * Lists one row per JSON object in the given array, showing its subject together with its
 * wrong-answer marks after a "-" and its right-answer marks after a "+". The array is kept as
 * given and read at bind time.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestInfoAdapter extends RecyclerView.Adapter<TestInfoAdapter.ViewHolder> {

    private final JSONArray jsonArray;
    private final Context mContext;

    public TestInfoAdapter(JSONArray jsonArray, Context mContext) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A null array counts as no rows, so an adapter built without data shows an empty list.
        return jsonArray != null ? jsonArray.length() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject tempJsonObj = jsonArray.optJSONObject(position);
        holder.labelNameTxt.setText(tempJsonObj.optString("subject"));
        // optString gives an empty string for a missing key, so that row shows only the sign. A
        // stored "1" shows "-1", and a stored "-1" would show "--1".
        holder.minusMarksTxt.setText(String.format("-%s", tempJsonObj.optString("wrongAnswerMarks")));
        holder.plusMarksTxt.setText(String.format("+%s", tempJsonObj.optString("rightAnswerMarks")));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pattern_item_view, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView plusMarksTxt, minusMarksTxt, labelNameTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            minusMarksTxt = (TextView) itemView.findViewById(R.id.minusMarksTxt);
            plusMarksTxt = (TextView) itemView.findViewById(R.id.plusMarksTxt);
            labelNameTxt = (TextView) itemView.findViewById(R.id.labelNameTxt);
        }
    }
}
