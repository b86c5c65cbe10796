/*
 * Expandable list adapter built on CheckableChildRecyclerViewAdapter that shows books as groups
 * and their chapters as checkable children. The library creates and binds holders through the four
 * overridden callbacks. Group rows get a title and an arrow that rotates on expand and collapse.
 * Child rows get a numbered name and a checked state taken only from whether the chapter's id is
 * in the selectedItems list passed to the constructor. setBooks stores a chapter list in sections,
 * which none of the binding methods read.
 */
package com.android.whitelabels.Views.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import com.android.whitelabels.Utils.MultiCheckBook;
import com.android.wslibrary.models.TestChapter;
import com.android.wslibrary.models.TestChapterItem;
import com.arihant.publication.R;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.ArrayList;
import java.util.List;

public class WSTestGeneratorChapterAdapter extends CheckableChildRecyclerViewAdapter<WSTestGeneratorChapterAdapter.BooksViewHolder, WSTestGeneratorChapterAdapter.ChaptersViewHolder> {
    private static final String TAG = "TestGenChapAdap";
    /**
     * Cleared and refilled by setBooks, so it holds its own copy of the elements while chapterList
     * keeps the caller's list object.
     */
    ArrayList<TestChapter> sections = new ArrayList<>();
    List<TestChapter> chapterList;
    /**
     * Ids of chapters that render as checked; the reference is kept as given, so changes the
     * caller makes show up at the next bind.
     */
    private final List<String> selectedItems;

    /**
     * Creates the adapter with the given books as groups.
     *
     * @param groups the groups that make up the data set
     */
    public WSTestGeneratorChapterAdapter(List<MultiCheckBook> groups, List<String> selectedItems) {
        // The groups become the adapter's data set; their items must be TestChapterItem, because
        // child binding casts them.
        super(groups);
        this.selectedItems = selectedItems;

    }

    public void setBooks(List<TestChapter> chapterList) {
        this.chapterList = chapterList;
        sections.clear();
        sections.addAll(this.chapterList);
        // Notifies only flat positions 1 and 2, with payload false; no other row is refreshed by
        // this call.
        notifyItemRangeChanged(1, 2, false);

    }


    @Override
    public void onBindCheckChildViewHolder(ChaptersViewHolder holder, int flatPosition, CheckedExpandableGroup group,
                                           int childIndex) {
        // childIndex counts within the group, not the flat list, so numbering restarts at 1 in
        // each book.
        final TestChapterItem artist = (TestChapterItem) group.getItems().get(childIndex);
        // Example: childIndex 0 and a name of Algebra give "1.   Algebra", with the three spaces
        // coming from pad(3).
        holder.setChapterName((childIndex + 1) + "." + pad(3) + artist.getName());
        // a chapter is checked when its id was selected before
        holder.setChecked(selectedItems.contains(artist.getId()));

    }

    @Override
    public void onBindGroupViewHolder(BooksViewHolder holder, int flatPosition,
                                      ExpandableGroup group) {
        holder.setBookName(group);
    }

    @Override
    public ChaptersViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches holder views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chapter_child, parent, false);

        return new ChaptersViewHolder(view);
    }

    @Override
    public BooksViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chapter_group, parent, false);


        return new BooksViewHolder(view);
    }

    /**
     * Returns size spaces; a size of zero or less gives an empty string.
     */
    private String pad(int size) {
        StringBuilder resultStr = new StringBuilder();
        for (int i = 0; i < size; i++)
            resultStr.append(' ');
        return resultStr.toString();
    }


    static class BooksViewHolder extends GroupViewHolder {

        @BindView(R.id.listTitle)
        TextView bookName;
        @BindView(R.id.ivGroupArrow)
        ImageView arrow;

        public BooksViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Only MultiCheckBook groups set the title; any other group type leaves the text as it
         * was.
         */
        public void setBookName(ExpandableGroup listItem) {
            try {
                if (listItem instanceof MultiCheckBook) {
                    bookName.setText(listItem.getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void expand() {
            animateExpand();
        }

        @Override
        public void collapse() {
            animateCollapse();
        }

        private void animateExpand() {
            try {
                // Turns the arrow about its centre from 360 to 180 degrees over 300 ms.
                // setFillAfter keeps the end angle, and animateCollapse runs the reverse to bring
                // it back.
                RotateAnimation rotate =
                        new RotateAnimation(360, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setFillAfter(true);
                arrow.startAnimation(rotate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void animateCollapse() {
            try {
                RotateAnimation rotate =
                        new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setFillAfter(true);
                arrow.startAnimation(rotate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class ChaptersViewHolder extends CheckableChildViewHolder {

        @BindView(R.id.ctvCategory)
        CheckedTextView checkedTextView;
        @BindView(R.id.chkSelected)
        CheckBox chkSelected;
        @BindView(R.id.tvChapterName)
        WSTextView tvChapterName;
        @BindView(R.id.container)
        FrameLayout container;

        public ChaptersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public Checkable getCheckable() {
            // The library reads and sets the check state through this view; the checkbox and
            // container follow it only through setChecked.
            return checkedTextView;
        }

        public void setChapterName(String artist) {
            tvChapterName.setText(artist);
        }

        /**
         * Keeps both check widgets in the same state; the checkbox is shown, and the container
         * enabled, only while checked.
         */
        public void setChecked(boolean checked) {
            checkedTextView.setChecked(checked);
            chkSelected.setChecked(checked);
            chkSelected.setVisibility(checked ? View.VISIBLE : View.GONE);
            container.setEnabled(checked);
            Log.d(TAG, "setChecked: " + checked);
        }
    }


}
