/*
 * Shows a leaderboard from a JSON array, one row per object, reading name, marks and rank by key.
 * Scores are cut to at most three decimal places by splitting the text, not by rounding. The row
 * whose userid matches the given user id, ignoring case, is drawn at 16 in a serif face, while
 * every other row is drawn at 14 in the default face. A null array gives no rows.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {

    private final JSONArray rankArray;
    private final Context mContext;
    private final String userId;

    public RankAdapter(Context context, JSONArray jsonArray, String userId) {
        this.mContext = context;
        this.rankArray = jsonArray;
        this.userId = userId;
    }

    @Override
    public int getItemCount() {
        return rankArray == null ? 0 : rankArray.length();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // optJSONObject returns null for an entry that is not an object, and the next line would
        // then throw. Missing keys give empty strings through optString.
        JSONObject object = rankArray.optJSONObject(position);
        holder.rankName.setText(object.optString("name"));
        String score, scoreZero;
        // "87.56789" splits into 87 and .567 and shows as 87.567, while "90" has no dot and shows
        // unchanged. For "5." split drops the empty trailing part, so index 1 throws.
        if (object.optString("marks").contains(".")){
            scoreZero = String.format("%s", object.optString("marks").split("\\.")[1]);
            scoreZero = "."+scoreZero.substring(0, Math.min(scoreZero.length(), 3));
            score = String.format("%s",object.optString("marks").split("\\.")[0]);
        }else{
            score = String.format("%s",object.optString("marks"));
            scoreZero = String.format("%s", "");
        }
        holder.scoreTxt.setText(String.format("%s%s", score, scoreZero));
        holder.rankTxt.setText(object.optString("rank"));

        // Style and size are set on every bind, so a recycled row that once held the user's entry
        // goes back to the default 14 sp look.
        Typeface fontStyle = Typeface.DEFAULT;
        int size = 14;
        if (object.optString("userid").equalsIgnoreCase(userId)) {
            fontStyle = Typeface.SERIF;
            size = 16;
        }

        holder.rankName.setTypeface(fontStyle);
        holder.rankTxt.setTypeface(fontStyle);
        holder.scoreTxt.setTypeface(fontStyle);
        holder.rankName.setTextSize(size);
        holder.rankTxt.setTextSize(size);
        holder.scoreTxt.setTextSize(size);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rank_item_view, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView scoreTxt, rankName, rankTxt;

        public ViewHolder(View view) {
            super(view);
            scoreTxt = view.findViewById(R.id.scoreTxt);
            rankName = view.findViewById(R.id.rankName);
            rankTxt = view.findViewById(R.id.rankTxt);
        }
    }
}
