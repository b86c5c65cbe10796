/*
 * Binds a chapter's web-link resources to rows in a recycler list, showing each row's title, a
 * share or delete action, and a "seen" marker. Row data comes from several parallel lists that are
 * read at the same position, and the row count comes from the link list. Which resources are seen
 * is tracked in one comma-delimited id string, which setUsedResStr and updateUsedResStr change
 * before asking for a rebind. Clicks on the practice, delete and share views are passed back to
 * the owning fragment with the row position.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.BookContentActivity;
import com.android.whitelabels.Views.Fragment.WebLinksFragment;
import com.arihant.publication.R;

import java.util.List;

public class ChapterWebLinksAdapter extends RecyclerView.Adapter<ChapterWebLinksAdapter.ViewHolder> {

    private static final String TAG = "Weblink Frag";
    private final List<String> webLinks;
    private final List<String> resIds;
    /**
     * Ids of seen resources, wrapped in commas, for example ",5,9,", so that a whole id can be
     * matched as ",id," without also matching part of a longer id.
     */
    private String usedResStr;
    private final List<String> resourceType;
    private final List<Boolean> sharableList;
    private final List<String> weblinkTitles;
    private final WebLinksFragment fragment;
    private final Context mContext;

    public ChapterWebLinksAdapter(Context context,
                                  List<String> titles,
                                  List<String> links,
                                  List<String> resourceType,
                                  List<String> resIds,
                                  List<Boolean> shareList,
                                  String usedResStr,
                                  WebLinksFragment fragment) {
        this.mContext = context;
        this.weblinkTitles = titles;
        this.webLinks = links;
        this.usedResStr = usedResStr;
        this.resIds = resIds;
        this.resourceType = resourceType;
        this.sharableList = shareList;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // A null link list gives zero rows. The title, type, id and share lists must have at least
        // as many entries, because they are read at the same positions.
        return webLinks == null ? 0 : webLinks.size();
    }

    /**
     * Marks one row as seen by adding its id and rebinding only that row. For example, ",5," with
     * id 9 becomes ",5,9,". The check above it keeps an id from being added twice.
     */
    public void setUsedResStr(int position) {
        if (!usedResStr.contains(","+resIds.get(position)+",")) {
            usedResStr = usedResStr + resIds.get(position) + ",";
            notifyItemChanged(position);
        }
    }

    /**
     * Replaces the whole seen-id string and rebinds every row, but only when the new text differs,
     * so an unchanged value causes no redraw.
     */
    public void updateUsedResStr(String usedResStr) {
        if (!this.usedResStr.equals(usedResStr)) {
            this.usedResStr = usedResStr;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Rows are filled only when a title list exists and is non-empty; otherwise the inflated
        // row is left as the layout defines it.
        if (weblinkTitles != null) {
            if (weblinkTitles.size() > 0) {
                String name = weblinkTitles.get(position);
                holder.mActivityName.setText(name);

                // "QA" resources, matched in any case, and sharable resources show the share view
                // and hide delete. All others show delete instead.
                if (resourceType.get(position)
                        .equalsIgnoreCase("QA")) {
                    holder.showdeleteView.setVisibility(View.GONE);
                    holder.showShareView.setVisibility(View.VISIBLE);

                } else if (sharableList.get(position)) {
                    holder.showdeleteView.setVisibility(View.GONE);
                    holder.showShareView.setVisibility(View.VISIBLE);

                } else {
                    holder.showdeleteView.setVisibility(View.VISIBLE);
                    holder.showShareView.setVisibility(View.GONE);
                }

                // A row shows "seen" only when ",id," appears in the seen string. For example, id
                // 9 against ",5,9," matches, but id 5 against ",15," does not.
                if (usedResStr != null && usedResStr.contains(","+resIds.get(position)+",")) {
                    holder.seenTxt.setVisibility(View.VISIBLE);
                } else {
                    holder.seenTxt.setVisibility(View.GONE);
                }

                // Each listener captures the position from this bind, so a row must be rebound
                // after it moves for its clicks to report the right index.
                holder.mActivityPractice.setOnClickListener(view -> fragment.listViewShowClicked(position));

                holder.showdeleteView.setOnClickListener(view -> fragment.onDeleteItemClicked(position));

                // This static flag is checked after the type branch above, so it alone decides
                // whether the share view is visible, whatever that branch set.
                if (BookContentActivity.enableShareDeeplink) {
                    holder.showShareView.setVisibility(View.VISIBLE);
                    holder.showShareView.setOnClickListener(view -> fragment.onShareItemClicked(position));
                } else {
                    holder.showShareView.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View activityView = LayoutInflater.from(mContext).inflate(R.layout.chapter_qa_list_item, parent, false);
        return new ViewHolder(activityView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mActivityName;
        public TextView qaexercisepractise, showdeleteView, showShareView, seenTxt;
        public TextView mActivityPractice;

        public ViewHolder(View itemView) {
            super(itemView);
            mActivityName = (TextView) itemView.findViewById(R.id.qaexercisetitle);
            mActivityPractice = (TextView) itemView.findViewById(R.id.qaexercisepractise);
            showdeleteView = (TextView) itemView.findViewById(R.id.showdeleteview);
            showShareView = (TextView) itemView.findViewById(R.id.showshareview);
            seenTxt = (TextView) itemView.findViewById(R.id.seenTxt);
        }


    }

}
