/*
 * Shows editable term and definition pairs in a RecyclerView, followed by one trailing row whose
 * button calls AddRevisionActivity.addRevision. The two lists passed in are the live data: binding
 * copies list values into the fields, and text watchers write edits back into the same lists at
 * the holder's current adapter position. Each bound holder is remembered by position in valueMap,
 * and getTermDefinitionMap reads those holders' fields directly to build numbered keys. Holders
 * are marked non-recyclable, so every row keeps its own fields and watchers.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.AddRevisionActivity;
import com.arihant.publication.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;

public class AddRevisionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> revisionTitles;
    private final List<String> revisionDefinition;
    private final Context mContext;
    private static final int REVISION_VIEW = 0;
    private static final int ADD_VIEW = 1;
    /**
     * Maps each position to the holder last bound there. Holders are never recycled, so each
     * entry's fields show that row's current text.
     */
    private final HashMap<Integer, RevisionViewHolder> valueMap;

    public AddRevisionListAdapter(final Context mContext, final List<String> allRevision, final List<String> allRevisionDefinition) {
        this.mContext = mContext;
        this.revisionTitles = allRevision;
        this.revisionDefinition = allRevisionDefinition;
        valueMap = new HashMap<>();
    }

    @Override
    public int getItemCount() {
        // One extra row holds the add button; for example, 3 titles give 4 rows, with positions 0
        // to 2 for pairs and 3 for the button. A null title list gives no rows at all.
        return revisionTitles == null ? 0 : revisionTitles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //Showing add button in last position of the list
        if (position == revisionDefinition.size()) {
            return ADD_VIEW;
        }
        return REVISION_VIEW;
    }

    /**
     * To get a map of entered terms and definition
     *
     * @return map of entered terms and definition
     */
    public HashMap<String, String> getTermDefinitionMap() {
        int count = 0;
        HashMap<String, String> termDefinitionMap = new HashMap<>();
        for (Integer key : valueMap.keySet()) {
            RevisionViewHolder revisionViewHolder = valueMap.get(key);
            if (TextUtils.isEmpty(revisionViewHolder.definitionEditTxt.getEditText().getText().toString()) || TextUtils.isEmpty(revisionViewHolder.termsEditTxt.getEditText().getText().toString())) {
                continue;
            }
            termDefinitionMap.put("term".concat(String.valueOf(count)), revisionViewHolder.termsEditTxt.getEditText().getText().toString());
            termDefinitionMap.put("definition".concat(String.valueOf(count)), revisionViewHolder.definitionEditTxt.getEditText().getText().toString());
            count++;
        }
        return termDefinitionMap;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RevisionViewHolder) {
            RevisionViewHolder revisionViewHolder = (RevisionViewHolder) holder;
            // A position with no matching list entry is shown with blank fields.
            if (revisionTitles != null && revisionTitles.size() > 0 && position < revisionTitles.size()) {
                revisionViewHolder.termsEditTxt.getEditText().setText(revisionTitles.get(position));
            } else {
                revisionViewHolder.termsEditTxt.getEditText().setText("");
            }
            if (revisionDefinition != null && revisionDefinition.size() > 0 && position < revisionDefinition.size()) {
                revisionViewHolder.definitionEditTxt.getEditText().setText(revisionDefinition.get(position));
            } else {
                revisionViewHolder.definitionEditTxt.getEditText().setText("");
            }
            // The last pair row takes focus, so a newly added row is ready for typing.
            if (position == revisionTitles.size() - 1) {
                revisionViewHolder.termsEditTxt.requestFocus();
            }
            /*To get the entered values from all the viewHolders*/
            valueMap.put(position, revisionViewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == REVISION_VIEW) {
            View create_deck = LayoutInflater.from(mContext).inflate(R.layout.study_set_item_view, parent, false);
            RevisionViewHolder mRevisionVH = new RevisionViewHolder(create_deck);
            // The watchers are attached once, when the holder is created. They look up the adapter
            // position only when the text changes, so each edit goes to the row the holder shows
            // at that moment. The setText calls in onBindViewHolder also trigger them, writing the
            // same value back.
            mRevisionVH.termsEditTxt.getEditText().addTextChangedListener(listUpdater(mRevisionVH, revisionTitles));
            mRevisionVH.definitionEditTxt.getEditText().addTextChangedListener(listUpdater(mRevisionVH, revisionDefinition));
            // Stops the holder from being reused for another position, which keeps valueMap
            // entries and typed text tied to one row.
            mRevisionVH.setIsRecyclable(false);
            return mRevisionVH;
        }
        View create_deck = LayoutInflater.from(mContext).inflate(R.layout.add_frame_btn, parent, false);
        return new AddViewHolder(create_deck);
    }

    private TextWatcher listUpdater(final RecyclerView.ViewHolder holder, final List<String> target) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int pos = holder.getAdapterPosition();
                // Skips the call when the position is NO_POSITION, as during a layout change, and
                // for positions past the end of the list, such as the add row. set only replaces
                // an existing entry, so the list never grows here.
                if (target != null && pos != RecyclerView.NO_POSITION && pos < target.size()) {
                    target.set(pos, s.toString());
                }
            }
        };
    }



    public static class RevisionViewHolder extends RecyclerView.ViewHolder {
        TextInputLayout termsEditTxt;
        TextInputLayout definitionEditTxt;

        RevisionViewHolder(View view) {
            super(view);
            termsEditTxt = view.findViewById(R.id.termsEditTxt);
            definitionEditTxt = view.findViewById(R.id.definitionEditTxt);
        }

    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        FrameLayout addBtnFrame;

        AddViewHolder(View view) {
            super(view);
            addBtnFrame = view.findViewById(R.id.addBtnFrame);
            // Casts the context, so the adapter must be created with an AddRevisionActivity as its
            // context or a click throws ClassCastException.
            addBtnFrame.setOnClickListener(view1 -> ((AddRevisionActivity) mContext).addRevision());
        }
    }
}
