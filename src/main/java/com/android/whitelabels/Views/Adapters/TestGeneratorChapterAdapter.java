/*
 * Shows chapters as sticky-header sections for the test generator, with each chapter's topics as
 * selectable rows under it. setBooks copies the chapters into sections and refreshes, and the
 * SectioningAdapter base then asks for section and item counts and binds headers and rows. Header
 * titles are looked up by chapter id in a local user database at bind time. Selection is kept in
 * two lists that every row tap updates together: this class's static list of "section:item" keys,
 * which sets the check state on rebind, and TestGenChapterFragment.selectedItems, which holds
 * topic ids and decides the colour of the fragment's testGenNext text. A screenContext of "single
 * chapter" shows a radio button on each row; any other value shows a check box.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.models.Chapter;
import com.android.wslibrary.models.Topic;
import com.arihant.publication.R;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

public class TestGeneratorChapterAdapter extends SectioningAdapter {
    private
    static final String TAG = "TestGenChapAdap";
    private final Context context;
    private final String screenContext;
    /**
     * Reference to the last list given to setBooks; the counts and binds read from sections
     * instead.
     */
    List<Chapter> chapterList;
    /**
     * The list the base class reads through the counts and binds; setBooks replaces its contents
     * in place.
     */
    ArrayList<Chapter> sections = new ArrayList<>();
    static final boolean USE_DEBUG_APPEARANCE = false;
    /**
     * Static, so every instance shares it, and each constructor call replaces it with an empty
     * list. A key is the section index and the item index as text, joined by a colon: section 2,
     * item 5 gives "2:5".
     */
    private static List<String> selectedItems;

    /**
     * Because selectedItems is static, building a new adapter clears the row keys of any older
     * instance too, while TestGenChapterFragment.selectedItems is left as it was.
     */
    public TestGeneratorChapterAdapter(Context context, String screenContext) {
        this.context = context;
        this.screenContext = screenContext;
        selectedItems = new ArrayList<>();
    }

    /**
     * Builds a string of n spaces; zero or a negative n gives an empty string.
     */
    private String pad(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(' ');
        }
        return s.toString();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // One row per topic of the chapter at that index, so a chapter with no topics shows only
        // its header.
        return sections.get(sectionIndex).getTopics().size();
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_gen_chap_header, parent, false);
        return new HeaderViewHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        Chapter section = sections.get(sectionIndex);
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        // A database is opened on each header bind and closed once the title is set. The title
        // comes from the stored chapter with the same id, not from the Chapter object held in
        // sections.
        UserDatabase mDb = new UserDatabase(context, "WonderLibraryUserDB");
        mDb.open();
        holder.titleTextView.setText(mDb.getChapter(section.getId()).getTitle());
        holder.titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header taps are ignored.
            }
        });
        mDb.close();
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_gen_chapter_list_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder holder, final int sectionIndex, final int itemIndex, int itemUserType) {
        final Chapter section = sections.get(sectionIndex);
        final ItemViewHolder ivh = (ItemViewHolder) holder;

        // When no key is stored, this block is skipped and the row keeps the font and check box
        // state its holder already has.
        if (selectedItems != null && selectedItems.size() > 0) {
            if (selectedItems.contains(sectionIndex + ":" + itemIndex)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Rubik-Medium.ttf");
                ivh.chapterNameTextView.setTypeface(typeface);
                ivh.checkBox.setChecked(true);
                // A selected row is kept out of recycling so its holder, with the medium font and
                // ticked box, is not reused for another position. The else branch makes the holder
                // recyclable again.
                ivh.setIsRecyclable(false);
            } else {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Rubik-Regular.ttf");
                ivh.chapterNameTextView.setTypeface(typeface);
                ivh.checkBox.setChecked(false);
                ivh.setIsRecyclable(true);
            }
        }

        // The Next text is in R.color.text while the fragment holds no topic id, and in
        // colorActionBarText once it holds at least one.
        if (TestGenChapterFragment.selectedItems.size() == 0) {
            TestGenChapterFragment.testGenNext.setTextColor(context.getResources().getColor(R.color.text));
        } else {
            TestGenChapterFragment.testGenNext.setTextColor(context.getResources().getColor(R.color.colorActionBarText));
        }
        // In radio mode the radio button's state comes from the key list. In check box mode the
        // check box state is set only by the block above.
        if (screenContext.equalsIgnoreCase("single chapter")) {
            ivh.radioButton.setVisibility(View.VISIBLE);
            ivh.checkBox.setVisibility(View.GONE);
            ivh.radioButton.setChecked(selectedItems.contains(sectionIndex + ":" + itemIndex));
        } else {
            ivh.checkBox.setVisibility(View.VISIBLE);
            ivh.radioButton.setVisibility(View.GONE);
        }
        // Row text is the name of the topic at itemIndex, cast to Topic from the chapter's topic
        // list.
        ivh.chapterNameTextView.setText(((Topic) section.getTopics().get(itemIndex)).getName());

        // A tap anywhere on the row toggles selection. The branch is chosen by the widget's
        // current checked state, not by the key list. Unchecked adds the topic id and the key, for
        // example "0:3" for the fourth topic of the first chapter; checked removes both. The
        // widget is then flipped. sectionIndex and itemIndex are the values captured at this bind.
        ivh.chapterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenContext.equalsIgnoreCase("single chapter")) {
                    if (!ivh.radioButton.isChecked()) {
                        TestGenChapterFragment.selectedItems.add(((Topic) section.getTopics().get(itemIndex)).getId());
                        selectedItems.add(sectionIndex + ":" + itemIndex);
                        TestGenChapterFragment.testGenNext.setTextColor(context.getResources().getColor(R.color.colorActionBarText));
                    } else {
                        TestGenChapterFragment.selectedItems.remove(((Topic) section.getTopics().get(itemIndex)).getId());
                        selectedItems.remove(sectionIndex + ":" + itemIndex);
                        // Next goes back to R.color.text only when the last topic id has been
                        // removed.
                        if (TestGenChapterFragment.selectedItems.size() == 0) {
                            TestGenChapterFragment.testGenNext.setTextColor(context.getResources().getColor(R.color.text));
                        }
                    }
                    // The flip comes after the list updates, so the test above saw the state from
                    // before the tap. Radio mode leaves the font unchanged.
                    ivh.radioButton.setChecked(!ivh.radioButton.isChecked());
                } else {
                    if (!ivh.checkBox.isChecked()) {
                        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Rubik-Medium.ttf");
                        ivh.chapterNameTextView.setTypeface(typeface);
                        TestGenChapterFragment.selectedItems.add(((Topic) section.getTopics().get(itemIndex)).getId());
                        TestGenChapterFragment.testGenNext.setTextColor(context.getResources().getColor(R.color.colorActionBarText));
                        selectedItems.add(sectionIndex + ":" + itemIndex);
                    } else {
                        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Rubik-Regular.ttf");
                        ivh.chapterNameTextView.setTypeface(typeface);
                        TestGenChapterFragment.selectedItems.remove(((Topic) section.getTopics().get(itemIndex)).getId());
                        if (TestGenChapterFragment.selectedItems.size() == 0) {
                            TestGenChapterFragment.testGenNext.setTextColor(context.getResources().getColor(R.color.text));
                        }
                        selectedItems.remove(sectionIndex + ":" + itemIndex);
                    }
                    ivh.checkBox.setChecked(!ivh.checkBox.isChecked());
                }
            }
        });
    }

    @Override
    public SectioningAdapter.GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        View v = new View(parent.getContext());
        // NOTE: This method should probably use some mechanism to find the size of a ghosted header,
        // rather than just using match_parent and hoping for the best.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SectioningAdapter.GhostHeaderViewHolder(v);
    }

    /**
     * Keys in selectedItems are positions, so after a replacement they mark whichever chapter and
     * topic now sit at those indices.
     */
    public void setBooks(List<Chapter> chapters) {
        this.chapterList = chapters;
        this.sections.clear();
        this.sections.addAll(this.chapterList);
        this.notifyAllSectionsDataSetChanged();
    }

    /**
     * Holds the title text view from test_gen_chap_header.
     */
    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {

        TextView titleTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView.findViewById(R.id.testGenChapterHeader);
        }
    }


    /**
     * Both selection widgets are inflated, and the bind shows one of them and hides the other.
     */
    public class ItemViewHolder extends SectioningAdapter.ItemViewHolder {

        TextView chapterNameTextView;
        CheckBox checkBox;
        RadioButton radioButton;
        RelativeLayout chapterItem;

        public ItemViewHolder(View itemView) {
            super(itemView);

            chapterNameTextView = (TextView) itemView.findViewById(R.id.chapterNametext);
            checkBox = (CheckBox) itemView.findViewById(R.id.chapterSelectcheckbox);
            radioButton = (RadioButton) itemView.findViewById(R.id.chapterSelectradiobutton);
            chapterItem = (RelativeLayout) itemView.findViewById(R.id.testgenchapteritem);
        }
    }

    private class Section {
        String alpha;
    }
}
