/*
 * Feeds one chapter's resources into a RecyclerView as feed rows, each showing the resource name,
 * a seen marker, a to-do control and actions that depend on the resource type. setEntries stores
 * the sections, takes the size of the first section as the row count and resizes the per-row timer
 * array. onBindViewHolder then calls the holder's updateView before its setOnClickListener, so
 * listeners set in the second call replace those set in the first. Test rows use
 * ServerTimeHelper's clock to pick a phase and run CountDownTimers that refresh the whole list
 * when a phase ends. Download state arrives through setDownloadingStatus, setupDownloadList and
 * updateDownloadingStatus, which share downloadingStatus and the remembered downloading holder.
 */
package com.android.whitelabels.Views.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.whitelabels.Views.Fragment.HRAllElementsFragment;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.listeners.ChapterElementActionListener;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.time.ServerTimeHelper;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.PurchaseHistorySectionModel;
import com.android.wslibrary.process.ConnectionChecker;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Rows are bound from ChapterElementsModel objects of the first section only. Each position gets
 * its own view type, so a holder is only ever rebound for the position it was created for.
 */
public class WSChapterAllElementsAdapter extends RecyclerView.Adapter<WSChapterAllElementsAdapter.ItemViewHolder> {

    private static final String TAG = "AllElementsAdapter";
    /**
     * Resource ids in the same order as the fragment's chapter element models; getChapterElement
     * turns an id into an index into that order.
     */
    private final List<String> resIdSectionList;
    /**
     * Copy of the last list given to setEntries. Only its first section's models become rows.
     */
    ArrayList<PurchaseHistorySectionModel> sections = new ArrayList<>();
    List<PurchaseHistorySectionModel> historyList;
    private final int imageWidth;
    private final int imageHeight;
    /**
     * Ids of resources whose download is running. Any entry blocks the download menu on every row,
     * and a video row whose id is here is drawn in the downloading state.
     */
    private HashSet<String> downloadingStatus;
    private Set<String> pausedVideoKeySet;
    private Set<String> pausedVideoLinkKeySet;
    private HashMap<String, String> pausedVideoLinkMap;
    /**
     * Filled from both setupDownloadList overloads; nothing in this class removes entries from it.
     */
    private HashMap<String, String> downloadedVideoMap;
    /**
     * One slot per row, indexed by adapter position and sized by initCountDownTimers from
     * totalItemsAvailable. updateView reads it by position, so it has to be resized whenever the
     * row count changes.
     */
    private CountDownTimer[] countDownTimers;
    private final DisplayMetrics metrics;
    private final Context context;
    private final HRAllElementsFragment fragment;
    private String usedResources;
    private ChapterElementActionListener clickListener;
    private final int CHAPTER_PROGRESS_VIEW = 1;
    private final int FEED_VIEW = 2;
    private int downloadPercentage;
    private final int downloadingVideoSectionIndex = -1;
    private final int downloadingVideoPosition = -1;
    /**
     * Holder of the row last drawn in the downloading state. Once set, the status update methods
     * change its menu icon directly instead of refreshing the list.
     */
    private ItemViewHolder downloadingVideoItemHolder;
    private String downloadedProgressText;
    /**
     * Row count: the number of models in the first section, or 0 when there are no sections.
     */
    private int totalItemsAvailable = 0;
    /**
     * Link of the uploaded audio started from this list, or empty. updateView compares it with
     * each Uploaded Media row's link to choose that row's button label.
     */
    private String playingAudioLink = "";

    /**
     * Converts the 73 by 41 dp image size to pixels for this display and starts a server time
     * sync, because updateView compares test dates with ServerTimeHelper's clock. Both download
     * collections start empty, so rows can bind before any download data arrives.
     */
    public WSChapterAllElementsAdapter(Context context, List<String> resIdSectionList, String usedResources, HRAllElementsFragment fragment) {
        this.context = context;
        this.metrics = this.context.getResources().getDisplayMetrics();
        this.fragment = fragment;
        this.usedResources = usedResources;
        this.resIdSectionList = resIdSectionList;

        imageWidth = Utils.calculateDPI(73, metrics);
        imageHeight = Utils.calculateDPI(41, metrics);

        downloadingStatus = new HashSet<>();
        downloadedVideoMap = new HashMap<>();

        ServerTimeHelper.getInstance().syncServerTime();
    }

    /**
     * Looks up the model for resId by the first index of that id in resIdSectionList. It returns
     * null when the id is not listed, and callers log that case and change nothing.
     */
    private ChapterElementsModel getChapterElement(String resId) {
        if (resIdSectionList.contains(resId)) {
            return fragment.getChapterElementModel(resIdSectionList.indexOf(resId));
        } else {
            return null;
        }
    }

    /**
     * Whole hours, truncated: 10,799,999 ms gives 2, while 10,800,000 ms gives 3.
     */
    private long getHours(long millisecs){
        return millisecs / 1000 / 60 / 60;
    }

    private long getSeconds(long millisecs){
        return millisecs / 1000;
    }

    /**
     * Cancels and clears every running timer, then allocates an empty array for the current row
     * count. Cancelling first matters because a CountDownTimer keeps running after its array slot
     * is dropped, and it would still update its old row and refresh the list.
     */
    private void initCountDownTimers() {
        if (countDownTimers != null) {
            for (int i = 0; i < countDownTimers.length; i++) {
                if (countDownTimers[i] != null) {
                    countDownTimers[i].cancel();
                    countDownTimers[i] = null;
                }
            }
        }
        countDownTimers = new CountDownTimer[totalItemsAvailable];
    }

    /**
     * Refreshes the whole list only when the model belongs to one of the held sections. contains
     * uses the model's equals, and a model that matches no section causes no refresh.
     */
    private void notifyAdapter(ChapterElementsModel chapterElementsModel) {
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getChapterElementsModels().contains(chapterElementsModel)) {
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Returning the position gives every row a distinct view type, so RecyclerView's recycled
     * holders are never moved to another position. onCreateViewHolder ignores the type and
     * inflates the same layout each time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return totalItemsAvailable;
    }

    /**
     * Ties the timers to the list's window. When the list is attached again, every row is rebound,
     * which restarts the countdowns. When it is detached, all timers are cancelled and the array
     * is recreated.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                notifyDataSetChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                initCountDownTimers();
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.notifi_feed_item_view, parent, false);
        return new ItemViewHolder(view, context);
    }

    /**
     * The seen flag looks for the id wrapped in commas inside usedResources. With ",12,34,", id 34
     * matches ",34,", while id 3 does not match. Any failure, such as an empty sections list at
     * get(0), is only printed, and the holder keeps what it showed before.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        try {
            ChapterElementsModel model = sections.get(0).getChapterElementsModels().get(position);

            holder.updateView(model, usedResources.contains(","+model.getId()+","), position, true);

            holder.setOnClickListener(position, model, clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the held sections and sets the row count before initCountDownTimers, because the
     * timer array is sized from that count and updateView indexes it by position. Swapping the
     * order would leave the array at the old size.
     */
    public void setEntries(List<PurchaseHistorySectionModel> historyList) {
        try {
            this.historyList = historyList;
            sections.clear();
            sections.addAll(this.historyList);
            totalItemsAvailable = sections.isEmpty() ? 0:sections.get(0).getChapterElementsModels().size();
            initCountDownTimers();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnResourceClickListener(ChapterElementActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * When a download starts, the id is recorded and the list is refreshed, so the row is drawn in
     * its downloading state. When it ends, only a recorded id is removed. If a downloading holder
     * is remembered, its menu icon is shown again with the same guard as showDownloadButton;
     * otherwise the list is refreshed. Ids that are not in resIdSectionList are logged and change
     * nothing.
     */
    public void setDownloadingStatus(String resId, boolean isDownloading) {
        ChapterElementsModel chapterElementsModel = getChapterElement(resId);

        if (chapterElementsModel != null) {
            if (isDownloading) {
                downloadingStatus.add(resId);
                notifyAdapter(chapterElementsModel);
            } else {
                if (downloadingStatus.contains(resId)) {
                    downloadingStatus.remove(resId);
                    if (downloadingVideoItemHolder != null) {
                        downloadingVideoItemHolder.optionMenuImgView.setVisibility(View.VISIBLE);
                        downloadingVideoItemHolder.optionMenuImgView.setOnClickListener(view -> {
                            if (downloadingStatus.isEmpty())
                                downloadingVideoItemHolder.popup.show();
                            else {
                                fragment.customSnackbar.show("Please try after the current video download has finished.",
                                        "OK", Snackbar.LENGTH_INDEFINITE, () -> fragment.customSnackbar.dismiss());
                            }
                        });
                    } else {
                        notifyAdapter(chapterElementsModel);
                    }
                }
            }
        } else {
            Log.e(TAG, "setDownloadingStatus: couldn't find position");
        }
    }

    /**
     * Merges both arguments into the adapter's own set and map, skipping null arguments and
     * recreating either collection if it is missing, then rebinds every row. Existing entries are
     * kept, so this only ever adds.
     */
    public void setupDownloadList(Set<String> downloadingStatus, HashMap<String,
            String> downloadedVideoMap) {
        try {
            if (this.downloadingStatus == null) {
                this.downloadingStatus = new HashSet<>();
            }
            if (downloadingStatus != null) {
                this.downloadingStatus.addAll(downloadingStatus);
            }

            if (this.downloadedVideoMap == null) {
                this.downloadedVideoMap = new HashMap<>();
            }

            if (downloadedVideoMap != null) {
                this.downloadedVideoMap.putAll(downloadedVideoMap);
            }

            notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the given downloaded-video entries to downloadedVideoMap and rebinds every row.
     */
    public void setupDownloadList(HashMap<String, String> downloadedVideoMap) {
        if (this.downloadedVideoMap == null) {
            this.downloadedVideoMap = new HashMap<>();
        }
        this.downloadedVideoMap.putAll(downloadedVideoMap);
        notifyDataSetChanged();
    }

    /**
     * For a known id, hides the menu icon on the remembered downloading holder, or refreshes the
     * list when no holder is remembered yet, so the row is drawn through updateView instead.
     */
    public void updateDownloadingStatus(String resId, int percentage, String progressText) {
        ChapterElementsModel chapterElementsModel = getChapterElement(resId);
        if (chapterElementsModel != null) {
            if (downloadingVideoItemHolder != null) {
                downloadingVideoItemHolder.optionMenuImgView.setVisibility(View.GONE);
            } else {
                notifyAdapter(chapterElementsModel);
            }
        } else {
            Log.e(TAG, "updateDownloadingStatus: couldn't find position");
        }
    }

    /**
     * Text containing "UTC" is read in the long weekday-first form, first with the zzz zone
     * pattern and then with the single z pattern. Any other text must match the ISO pattern that
     * ends in a literal Z. Null or empty text gives LocalDateTime.now(), the device clock, not
     * ServerTimeHelper's time. Text that fits none of these throws IllegalArgumentException, which
     * updateView's outer catch logs, and the rest of that row's binding is skipped.
     */
    private LocalDateTime stringToDate(String dateTxt) {
        if (dateTxt!=null && !dateTxt.isEmpty()) {
            if (dateTxt.contains("UTC")) {
                LocalDateTime dt;
                try {
                    dt = LocalDateTime.parse(dateTxt, DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss zzz yyyy"));
                } catch (IllegalArgumentException e) {
                    dt = LocalDateTime.parse(dateTxt, DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss z yyyy"));
                }
                return dt;
            } else {
                return LocalDateTime.parse(dateTxt, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            }
        }
        else {
            return LocalDateTime.now();
        }
    }

    /**
     * Refreshes only when the used-resource text actually changed, because every row's seen marker
     * is computed from it in onBindViewHolder.
     */
    public void updateUsedResStr(String resourceStr) {
        if (!this.usedResources.equals(resourceStr)) {
            this.usedResources = resourceStr;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views, bound by ButterKnife, plus a popup menu anchored on the option icon.
     * Because of the adapter's per-position view types, each holder serves a single position.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        PopupMenu popup;
        @BindView(R.id.feedInfoTxt)
        WSTextView feedInfoTxt;
        @BindView(R.id.timeAgoTxt)
        WSTextView timeAgoTxt;
        @BindView(R.id.optionMenuImgView)
        public ImageView optionMenuImgView;
        @BindView(R.id.seenImgView)
        CardView seenImgView;
        @BindView(R.id.lnlContainer)
        LinearLayout lnlContainer;
        @BindView(R.id.feedImgView)
        ImageView feedImgView;
        @BindView(R.id.lnAddToDo)
        LinearLayout lnAddToDo;
        @BindView(R.id.ivToDoStatus)
        ImageView ivToDoStatus;
        @BindView(R.id.tvToDoStatus)
        WSTextView tvToDoStatus;
        @BindView(R.id.pbAddToDo)
        ContentLoadingProgressBar pbAddToDo;
        @BindView(R.id.lnExtraActions)
        LinearLayout lnExtraActions;
        @BindView(R.id.btnActionPrimary)
        Button btnActionPrimary;
        @BindView(R.id.btnActionSecondary)
        Button btnActionSecondary;
        @BindView(R.id.feedActivityNameTxt)
        TextView feedActivityNameTxt;
        @BindView(R.id.secondActivityTxt)
        TextView secondActivityTxt;
        @BindView(R.id.feedSecondaryActivityNameTxt)
        TextView tvSecondaryNameTxt;
        @BindView(R.id.containerLayout)
        RelativeLayout containerLayout;
        @BindView(R.id.dividerLineView)
        View dividerLineView;
        @BindView(R.id.dividerLineView_one)
        View dividerLineViewOne;
        @BindView(R.id.layout_mcq_options)
        LinearLayout layoutMcqOptions;
        @BindView(R.id.listenAudioLayout)
        LinearLayout listenAudioLayout;
        @BindView(R.id.view_divider)
        View viewDivider;
        @BindView(R.id.btnShare)
        ImageView btnShare;

        private final Context context;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
            // One popup per holder. setOnClickListener clears and refills its items on every bind,
            // so entries do not pile up.
            popup = new PopupMenu(context, optionMenuImgView);
        }

        /**
         * The progress bar follows the icon and text: it is shown with them for VISIBLE and hidden
         * for any other value.
         */
        private void setToDoStatusVisibility(int viewVisibility) {
            ivToDoStatus.setVisibility(viewVisibility);
            tvToDoStatus.setVisibility(viewVisibility);
            if (viewVisibility == View.VISIBLE)
                pbAddToDo.show();
            else
                pbAddToDo.hide();
        }

        /**
         * Starts from a visible, enabled control so each branch only applies its own changes.
         * ADDED and NOT_ADDED both draw the add look, and IN_PROGRESS hides the content and
         * disables the control. A null status throws at the switch and is caught, leaving the
         * visible, enabled state.
         */
        private void updateTodoView(ChapterElementsModel.TodoStatus todoStatus) {
            try {
                int viewVisibility = View.VISIBLE;
                setToDoStatusVisibility(viewVisibility);
                lnAddToDo.setEnabled(true);

                switch (todoStatus) {
                    case ADDED:
                    case NOT_ADDED:
                        lnAddToDo.setBackgroundColor(ContextCompat.getColor(context, R.color.very_light_grey));
                        ivToDoStatus.setImageResource(R.drawable.ic_add_colored);
                        tvToDoStatus.setText(R.string.add_n_to_do);
                        tvToDoStatus.setTextColor(ContextCompat.getColor(context, R.color.gradientColorEnd));
                        break;

                    case IN_PROGRESS:
                        viewVisibility = View.GONE;
                        setToDoStatusVisibility(viewVisibility);
                        lnAddToDo.setBackgroundColor(ContextCompat.getColor(context, R.color.very_light_grey));
                        lnAddToDo.setEnabled(false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Has to run after updateView, because it replaces the button listeners that updateView
         * attached to video rows. onVideo receives code 11 from the row and the primary button,
         * and 12 or 13 from the secondary button depending on isAudioPlaying.
         */
        public void setOnClickListener(int position, ChapterElementsModel model, ChapterElementActionListener listener) {
            try {
                lnlContainer.setOnClickListener(view -> {
                    // Video rows go to onVideo and multiple choice rows ignore the tap, leaving
                    // their text buttons as their only actions. All other types go to onOthers.
                    switch (model.getResType()) {
                        case "Reference Videos":
                            listener.onVideo(position, model, 11);
                            break;
                        case "Multiple Choice Questions":
                            break;

                        case "KeyValues":
                        default:
                            listener.onOthers(position, model);
                            break;
                    }
                });

                // Uploaded Media is skipped so the primary button keeps the iconClickListener that
                // updateView attached for listening and watching.
                if (!model.getResType().equalsIgnoreCase("Uploaded Media")) {
                    btnActionPrimary.setOnClickListener(view -> {
                        if (model.getResType().equalsIgnoreCase("Reference Videos")) {
                            listener.onVideo(position, model, 11);
                        } else {
                            Toast.makeText(context, "No functionality assigned to this button yet.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Replaces the iconClickListener that updateView set on video rows. For Uploaded
                // Media this button has been made invisible.
                btnActionSecondary.setOnClickListener(view -> {
                    if (model.getResType().equalsIgnoreCase("Reference Videos")) {
                        if (model.isAudioPlaying())
                            listener.onVideo(position, model, 13);
                        else
                            listener.onVideo(position, model, 12);
                    } else {
                        Toast.makeText(context, "No functionality assigned to this button yet.", Toast.LENGTH_SHORT).show();
                    }
                });

                // Marks the model IN_PROGRESS and disables the control before calling the
                // listener, so a disabled control takes no further taps. Any later bind draws the
                // same state through updateTodoView.
                lnAddToDo.setOnClickListener(view -> {
                    model.setTodoStatus(ChapterElementsModel.TodoStatus.IN_PROGRESS);
                    setToDoStatusVisibility(View.GONE);
                    lnAddToDo.setBackgroundColor(ContextCompat.getColor(context, R.color.very_light_grey));
                    lnAddToDo.setEnabled(false);

                    listener.onAddToDo(position, model);
                });

                btnShare.setOnClickListener(view -> {
                    listener.onShare(position, model);
                });

                // the option menu (showDownloadButton) offers a chapter video's download, its stream resolved as the players do
                popup.getMenu().clear();
                // Only video rows get the Download item; other rows get an empty menu. Tapping it
                // passes the link to resolve, whose callback hands the result and the model to
                // fragment.downloadVideo.
                if (model.getResType().equalsIgnoreCase("Reference Videos"))
                    popup.getMenu().add("Download").setOnMenuItemClickListener(item -> {
                        com.android.whitelabels.services.VideoDownloadService.resolve(context, model.getResLink(), url -> fragment.downloadVideo(url, model));
                        return true;
                    });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Draws the row from the model and sets the actions for its type. The shared parts (seen
         * marker, audio area, extra actions) are reset on each call, because views a type's branch
         * does not touch keep whatever the last bind left. The shareEnabled argument can be
         * switched off by a branch before the final share check.
         */
        public void updateView(ChapterElementsModel model, boolean seen, int position, boolean shareEnabled) {
            try {
                timeAgoTxt.setText(model.getDisplayDate());
                feedInfoTxt.setText(model.getResName());

                updateTodoView(model.getTodoStatus());

                boolean visible = true;
                lnlContainer.setEnabled(visible);
                listenAudioLayout.setVisibility(View.GONE);

                // A one-element array so the timer's anonymous onTick can write the formatted
                // countdown into a variable of this method.
                String[] currentPlayingServerTime = new String[1];
                currentPlayingServerTime[0] = "";

                feedActivityNameTxt.setText(currentPlayingServerTime[0]);
                if (seen){
                    seenImgView.setVisibility(View.GONE);
                }else{
                    seenImgView.setVisibility(View.VISIBLE);
                }
                lnExtraActions.setVisibility(View.GONE);

                // First-button handler for test rows. It sends code 25 to the fragment for a "Show
                // Rank" label and 21 for any other label. It then disables the button for
                // RE-ATTEMPT, PRACTICE and TAKE TEST, or rebinds every row otherwise. Labels are
                // compared ignoring case, so the upper-case texts set below match.
                View.OnClickListener reAttemptClickListener = view -> {
                    try {
                        ItemViewHolder.this.setIsRecyclable(true);
                        @SuppressLint("ResourceType")
                        TextView textView = (TextView) view;
                        int itemId = 21;
                        if(textView.getText().toString().equalsIgnoreCase("Show Rank"))
                            itemId = 25;
                        fragment.onItemClicked(model, itemId, "");
                        ConnectionChecker mChecker= new ConnectionChecker();
                        if (textView.getText().toString().equalsIgnoreCase("RE-ATTEMPT") || textView.getText().toString().equalsIgnoreCase("PRACTICE") || textView.getText().toString().equalsIgnoreCase("TAKE TEST")) {
                            feedActivityNameTxt.setEnabled(false);
                            feedActivityNameTxt.setClickable(false);
                        } else {
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };

                // Shared by the Learn text and the media buttons. With a network, it flips between
                // LISTEN NOW and STOP AUDIO and stores or clears the playing link, both in the
                // database and in playingAudioLink. WATCH NOW resets the second text to LISTEN NOW
                // and clears the link. Without a network no label changes, but the fragment has
                // already been called.
                View.OnClickListener iconClickListener = view -> {
                    try {
                        ItemViewHolder.this.setIsRecyclable(true);
                        @SuppressLint("ResourceType")
                        TextView tv = (TextView) view;
                        // a timed test's SHOW RANK sits on this button too: it ranks (25) as on the first button, LEARN learns (24)
                        fragment.onItemClicked(model, tv.getText().toString().equalsIgnoreCase("Show Rank") ? 25 : 24, tv.getText().toString());
                        ConnectionChecker mChecker = new ConnectionChecker();
                        if (mChecker.isNetworkAvailable(context)){
                            if (tv.getText().toString().equalsIgnoreCase("LISTEN NOW")){
                                tv.setText("STOP AUDIO");
                                tv.setTextColor(context.getResources().getColor(R.color.quiz_wrong_selection));
                                Wonderslate.getInstance().getDbAccess().setPlayingAudioLink(model.getResLink());
                                playingAudioLink = model.getResLink();
                            }else if (tv.getText().toString().equalsIgnoreCase("Stop Audio")){
                                tv.setText("LISTEN NOW");
                                tv.setTextColor(context.getResources().getColor(R.color.wsTimelineColor));
                                Wonderslate.getInstance().getDbAccess().setPlayingAudioLink("");
                                playingAudioLink = "";
                            }else{
                                if (tv.getText().toString().equalsIgnoreCase("Watch Now")){
                                    secondActivityTxt.setText("LISTEN NOW");
                                    secondActivityTxt.setTextColor(context.getResources().getColor(R.color.wsTimelineColor));
                                    Wonderslate.getInstance().getDbAccess().setPlayingAudioLink("");
                                    playingAudioLink = "";

                                }
                            }

                        }
                        // Reads the label after the toggle above, so an audio toggle always ends
                        // in a full refresh. updateView then relabels Uploaded Media rows from
                        // playingAudioLink.
                        if (tv.getText().toString().equalsIgnoreCase("RE-ATTEMPT") || tv.getText().toString().equalsIgnoreCase("PRACTICE NOW")
                                || tv.getText().toString().equalsIgnoreCase("TAKE TEST")) {
                            feedActivityNameTxt.setEnabled(false);
                            feedActivityNameTxt.setClickable(false);
                        } else {
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };

                // The third text always sends code 22 with an empty label.
                tvSecondaryNameTxt.setOnClickListener(view -> fragment.onItemClicked(model,22,""));

                Log.d(TAG, "updateView: currentResType" + model.getResType());
                // The resource type string picks the icon and actions; any type not listed falls
                // to default.
                switch (model.getResType()) {
                    case "KeyValues":
                        feedImgView.setImageResource(R.drawable.ic_revision);
                        shareEnabled = false;
                        break;

                    // QA rows only change their first text to SHOW; no listener is attached to it
                    // in this branch.
                    case "QA":
                    case "Short QA":
                        feedImgView.setImageResource(R.drawable.ic_practice_test);
                        feedActivityNameTxt.setText("Show".toUpperCase());
                        shareEnabled = false;
                        break;
                    case "Multiple Choice Questions":
                    case "Fill in the blanks":
                    case "Match the answers":
                        feedImgView.setImageResource(R.drawable.ic_practice_test);
                        layoutMcqOptions.setVisibility(View.VISIBLE);

                        String currentPlayingStartDate;
                        // A start date whose text is "null" counts as absent. Only with a real
                        // start date does a seen row read RE-ATTEMPT instead of PRACTICE.
                        if (model.getTestStartDate() != null && !model.getTestStartDate().equalsIgnoreCase("null") && !model.getTestStartDate().isEmpty()){
                            feedActivityNameTxt.setText(seen ? "Re-Attempt".toUpperCase() : "Practice".toUpperCase());
                        }else{
                            feedActivityNameTxt.setText("Practice".toUpperCase());
                        }

                        secondActivityTxt.setText("Learn".toUpperCase());

                        String currentPlayingEndDate;
                        String currentPlayingResultDate;

                        dividerLineView.setVisibility(View.VISIBLE);
                        dividerLineViewOne.setVisibility(View.VISIBLE);
                        layoutMcqOptions.setVisibility(View.VISIBLE);
                        secondActivityTxt.setVisibility(View.VISIBLE);
                        secondActivityTxt.setOnClickListener(iconClickListener);
                        feedActivityNameTxt.setOnClickListener(reAttemptClickListener);
                        secondActivityTxt.setEnabled(true);
                        feedActivityNameTxt.setEnabled(true);
                        containerLayout.setEnabled(false);

                        // From here, test rows follow server time in three phases: before start,
                        // after end, and running. Any timer left at this position by an earlier
                        // bind is cancelled first, so a rebind never leaves two timers updating
                        // one row.
                        if(model.getTestStartDate() != null) {
                            if (countDownTimers[position] != null) {
                                countDownTimers[position].cancel();
                                countDownTimers[position] = null;
                            }

                            currentPlayingStartDate = model.getTestStartDate().replace("#", ":");
                            if (currentPlayingStartDate!=null && !currentPlayingStartDate.isEmpty()) {

                                currentPlayingEndDate = model.getTestEndDate().replace("#", ":");

                                LocalDateTime locStartDate = stringToDate(currentPlayingStartDate);
                                LocalDateTime locEndDate = stringToDate(currentPlayingEndDate);

                                // Before start: the first text shows the start date, and for a
                                // near start it is replaced each second by the countdown.
                                if (ServerTimeHelper.getInstance().getCurrentTime().isBefore(locStartDate)) {

                                    long futureTimeDelay = locStartDate.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis();
                                    // countdown only when the test starts within about two hours
                                    if (getHours(futureTimeDelay) <= 2) {
                                        secondActivityTxt.setVisibility(View.GONE);
                                        dividerLineView.setVisibility(View.GONE);
                                        dividerLineViewOne.setVisibility(View.GONE);

                                        // Ticks once a second. The STARTS ON text set after
                                        // start() shows until the first tick replaces it.
                                        countDownTimers[position] = new CountDownTimer(futureTimeDelay, 1000) {
                                            @Override
                                            public void onTick(long l) {
                                                long seconds = l / 1000;
                                                long minutes = seconds / 60;
                                                long hours = minutes / 60;


                                                // With 3,725,000 ms left, this gives 3725 s, 62 min
                                                // and 1 h, shown as 01:02:05.
                                                currentPlayingServerTime[0] = String.format("%02d:%02d:%02d", hours % 24, minutes % 60, seconds % 60);
                                                feedActivityNameTxt.setText("Starts in : ".toUpperCase() + currentPlayingServerTime[0]);
                                            }

                                            @Override
                                            public void onFinish() {
                                                setIsRecyclable(true);
                                                notifyDataSetChanged();
                                            }
                                        }.start();
                                    } else {
                                        secondActivityTxt.setVisibility(View.VISIBLE);
                                        dividerLineView.setVisibility(View.VISIBLE);
                                        dividerLineViewOne.setVisibility(View.VISIBLE);
                                    }

                                    // %s leaves the day and month without zero padding.
                                    feedActivityNameTxt.setText("Starts on : ".toUpperCase()+ String.format("%s-%s-%s", locStartDate.getDayOfMonth(), locStartDate.getMonthOfYear(), locStartDate.getYear()));
                                    // Takes the time part of LocalDateTime's ISO text, so
                                    // "…T14:30:00.000" becomes "14:30:00".
                                    secondActivityTxt.setText(locStartDate.toString().split("T")[1].split(" ")[0].split("\\.")[0]);
                                    secondActivityTxt.setTextColor(ContextCompat.getColor(context,R.color.wsTimelineColor));
                                    secondActivityTxt.setEnabled(false);
                                    feedActivityNameTxt.setEnabled(false);

                                } else if (ServerTimeHelper.getInstance().getCurrentTime().isAfter(locEndDate)) {

                                    if(model.getTestResultDate() != null && !model.getTestResultDate().isEmpty() && !model.getTestResultDate().equalsIgnoreCase("null")) {
                                        currentPlayingResultDate = model.getTestResultDate().replace("#", ":");

                                        LocalDateTime resultDateTime = stringToDate(currentPlayingResultDate);

                                        // Results are out: only the enabled SHOW RANK text
                                        // remains, which reAttemptClickListener maps to code 25.
                                        if (ServerTimeHelper.getInstance().getCurrentTime().isAfter(resultDateTime)) {
                                            feedActivityNameTxt.setText("Show rank".toUpperCase());
                                            secondActivityTxt.setVisibility(View.GONE);
                                            tvSecondaryNameTxt.setVisibility(View.GONE);
                                            dividerLineView.setVisibility(View.GONE);
                                            dividerLineViewOne.setVisibility(View.GONE);
                                            secondActivityTxt.setEnabled(false);
                                            feedActivityNameTxt.setEnabled(true);
                                            feedActivityNameTxt.setVisibility(View.VISIBLE);
                                            listenAudioLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            String resultAwailbleTxt;
                                            resultAwailbleTxt = String.format("%s-%s-%s ", resultDateTime.getDayOfMonth(), resultDateTime.getMonthOfYear(), resultDateTime.getYear());

                                            String resultAwailbleInTime;
                                            // Removes only ".000", so "14:30:00.000" becomes
                                            // "14:30:00", while nonzero milliseconds stay in the
                                            // text.
                                            resultAwailbleInTime = resultDateTime.toString().split("T")[1].replace(".000", "");

                                            secondActivityTxt.setVisibility(View.GONE);
                                            tvSecondaryNameTxt.setVisibility(View.GONE);
                                            dividerLineView.setVisibility(View.GONE);
                                            dividerLineViewOne.setVisibility(View.GONE);
                                            secondActivityTxt.setEnabled(false);
                                            feedActivityNameTxt.setText("Results On :".toUpperCase() + resultAwailbleTxt + resultAwailbleInTime);
                                            feedActivityNameTxt.setEnabled(false);
                                            feedActivityNameTxt.setVisibility(View.VISIBLE);
                                        }

                                    }else{
                                        feedActivityNameTxt.setText("Show rank".toUpperCase());
                                        listenAudioLayout.setVisibility(View.VISIBLE);
                                        secondActivityTxt.setVisibility(View.GONE);
                                        tvSecondaryNameTxt.setVisibility(View.GONE);
                                        dividerLineView.setVisibility(View.GONE);
                                        dividerLineViewOne.setVisibility(View.GONE);
                                        secondActivityTxt.setEnabled(false);
                                        feedActivityNameTxt.setEnabled(true);
                                        feedActivityNameTxt.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // Running phase: the timer lasts until the end date, does
                                    // nothing per tick, and on finishing rebinds the list so the
                                    // row moves to the after-end phase.
                                    long futureTimeDelay = locEndDate.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis();
                                    countDownTimers[position] = new CountDownTimer(futureTimeDelay, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            // RecyclerView rejects change notifications while it
                                            // computes a layout, so the refresh is skipped then,
                                            // and the row stays in the running state until another
                                            // refresh. Otherwise the refresh is posted 300 ms
                                            // later.
                                            if (!fragment.isRecyclerComputingOrScrolling()) {
                                                setIsRecyclable(true);
                                                new Handler().postDelayed(() -> notifyDataSetChanged(),300);
                                            } else {
                                                Log.e(TAG, "onFinish: recycler view is computing or scrolling");
                                            }
                                        }
                                    }.start();

                                    // With a result date set, only the test button shows. Without
                                    // one, SHOW RANK is offered beside it, and iconClickListener
                                    // sends code 25 for that label.
                                    if(model.getTestResultDate() != null && !model.getTestResultDate().isEmpty() && !model.getTestResultDate().equalsIgnoreCase("null")) {
                                        feedActivityNameTxt.setText(seen ? "Re-Attempt".toUpperCase() : "Take test".toUpperCase());

                                        secondActivityTxt.setVisibility(View.GONE);
                                        dividerLineView.setVisibility(View.GONE);
                                        dividerLineViewOne.setVisibility(View.GONE);

                                        feedActivityNameTxt.setVisibility(View.VISIBLE);
                                        feedActivityNameTxt.setEnabled(true);
                                    }else{
                                        feedActivityNameTxt.setText(seen ? "Re-Attempt".toUpperCase() : "Take test".toUpperCase());
                                        dividerLineView.setVisibility(View.VISIBLE);
                                        dividerLineViewOne.setVisibility(View.VISIBLE);
                                        secondActivityTxt.setVisibility(View.VISIBLE);
                                        secondActivityTxt.setText("Show Rank".toUpperCase());
                                        feedActivityNameTxt.setVisibility(View.VISIBLE);
                                        secondActivityTxt.setEnabled(true);
                                        feedActivityNameTxt.setEnabled(true);
                                        secondActivityTxt.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
                                    }
                                }
                            } else {
                                // A start date that is empty after the replacement shows the audio
                                // area instead of test phases.
                                listenAudioLayout.setVisibility(View.VISIBLE);
                            }

                        }else{
                            listenAudioLayout.setVisibility(View.VISIBLE);
                        }

                        break;
                    // Notes rows hide every text action and both dividers, leaving the row tap as
                    // their only action.
                    case "Notes":
                        feedImgView.setImageResource(R.drawable.ic_read_notes);
                        feedActivityNameTxt.setVisibility(View.GONE);
                        secondActivityTxt.setVisibility(View.GONE);
                        tvSecondaryNameTxt.setVisibility(View.GONE);
                        dividerLineView.setVisibility(View.GONE);
                        dividerLineViewOne.setVisibility(View.GONE);
                        break;
                    // Both buttons get iconClickListener here, but setOnClickListener replaces
                    // both listeners right after this bind.
                    case "Reference Videos":

                        feedImgView.setImageResource(R.drawable.ic_youtube_logo);

                        btnActionPrimary.setText("WATCH NOW");
                        btnActionPrimary.setEnabled(visible);
                        btnActionPrimary.setOnClickListener(iconClickListener);

                        btnActionSecondary.setText("LISTEN");
                        btnActionSecondary.setEnabled(visible);
                        btnActionSecondary.setOnClickListener(iconClickListener);

                        // The menu icon depends on whether this id is downloading: progress state
                        // with no menu, or the guarded download menu.
                        if(downloadingStatus.contains(model.getId())) {
                            showDownloadProgressAndCancelButton(ItemViewHolder.this, model);
                        } else {

                            showDownloadButton(ItemViewHolder.this);
                        }

                        lnExtraActions.setVisibility(View.VISIBLE);

                        // Custom videos disable the row tap, since visible is true, and label the
                        // second button by isAudioPlaying.
                        if(model.isCustom()) {
                            lnlContainer.setEnabled(!visible);
                            if(model.isAudioPlaying()) {
                                btnActionSecondary.setText(context.getString(R.string.stop_audio));
                                btnActionSecondary.setTextColor(context.getResources().getColor(R.color.quiz_wrong_selection));
                            } else {
                                btnActionSecondary.setText(context.getString(R.string.listen));
                                btnActionSecondary.setTextColor(context.getResources().getColor(R.color.colorAccent));
                            }
                        }

                        if(model.getTestStartDate() != null && !model.getTestStartDate().isEmpty()) {
                            model.getTestStartDate().replace("#", ":").isEmpty();
                        }

                        break;
                    case "Uploaded Media":

                        btnShare.setVisibility(View.GONE);
                        shareEnabled = false;
                        feedImgView.setImageResource(R.drawable.ic_youtube_logo);
                        // Any link containing ".mp3" is offered for listening, or for stopping while
                        // it plays; everything else is offered for watching.
                        String actionTxt = model.getResLink().contains(".mp3")?(model.getResLink().equals(playingAudioLink)?"STOP AUDIO":"LISTEN NOW"):"WATCH NOW";
                        btnActionPrimary.setText(actionTxt);
                        // WATCH NOW keeps the button's current text colour; only the audio labels
                        // get a colour here.
                        if (!actionTxt.equals("WATCH NOW"))
                            btnActionPrimary.setTextColor(context.getResources().getColor(actionTxt.equals("STOP AUDIO") ? R.color.quiz_wrong_selection : R.color.wsTimelineColor));
                        btnActionPrimary.setEnabled(visible);
                        btnActionPrimary.setOnClickListener(iconClickListener);

                        // Only one action is offered; INVISIBLE keeps the second button's and
                        // divider's space in the layout.
                        btnActionSecondary.setVisibility(View.INVISIBLE);
                        viewDivider.setVisibility(View.INVISIBLE);

                        if(downloadingStatus.contains(model.getId())) {
                            showDownloadProgressAndCancelButton(ItemViewHolder.this, model);
                        } else {

                            showDownloadButton(ItemViewHolder.this);
                        }

                        lnExtraActions.setVisibility(View.VISIBLE);

                        if(model.isCustom()) {
                            lnlContainer.setEnabled(!visible);
                            if (model.isAudioPlaying()) {
                                btnActionSecondary.setText(context.getString(R.string.stop_audio));
                                btnActionSecondary.setTextColor(context.getResources().getColor(R.color.quiz_wrong_selection));
                            } else {
                                btnActionSecondary.setText(context.getString(R.string.listen));
                                btnActionSecondary.setTextColor(context.getResources().getColor(R.color.colorAccent));
                            }
                        }

                        if(model.getTestStartDate() != null && !model.getTestStartDate().isEmpty()) {
                            model.getTestStartDate().replace("#", ":").isEmpty();
                        }

                        break;
                    // The remaining listed types only set an icon and keep share enabled.
                    case "Reference Web Links":
                        feedImgView.setImageResource(R.drawable.ic_link_res);
                        break;
                    case "Show Related Videos":
                        feedImgView.setImageResource(R.drawable.ic_youtube_logo);
                        break;
                    case "Show Solutions":
                        feedImgView.setImageResource(R.drawable.ic_link_res);
                        break;
                    case "Show Work Sheet":
                        feedImgView.setImageResource(R.drawable.ic_link_res);
                        break;
                    // Unknown types are logged, get the link icon and lose the share button.
                    default:
                        Log.e(TAG, "updateView: Cannot detect : " + model.getResType());
                        feedImgView.setImageResource(R.drawable.ic_link_res);
                        shareEnabled = false;
                }

                // visible is always true here, so the share button shows exactly when shareEnabled
                // survived the type branch.
                if (shareEnabled && visible)
                    ItemViewHolder.this.btnShare.setVisibility(View.VISIBLE);
                else
                    ItemViewHolder.this.btnShare.setVisibility(View.GONE);

            } catch (Exception e) {
                Log.e(TAG, "updateView: ", e);
            }
        }
    }

    /**
     * The popup opens only while no download is running anywhere in the list. Otherwise an
     * indefinite snackbar asks the user to wait, and its OK action dismisses it.
     */
    private void showDownloadButton(ItemViewHolder holder) {
        holder.optionMenuImgView.setVisibility(View.VISIBLE);
        holder.optionMenuImgView.setOnClickListener(view -> {
            if (downloadingStatus.isEmpty()) {
                holder.popup.show();
            } else {
                fragment.customSnackbar.show("Please try after the current video download has finished.",
                        "OK", Snackbar.LENGTH_INDEFINITE, () -> fragment.customSnackbar.dismiss());
            }
        });
    }

    /**
     * Remembers this holder so setDownloadingStatus and updateDownloadingStatus can change its
     * icon without a full refresh. It also removes the icon's click listener, so the menu cannot
     * open during the download; the icon's visibility is left as it was.
     */
    private void showDownloadProgressAndCancelButton(ItemViewHolder holder, ChapterElementsModel chapterElementsModel) {
        Log.e(TAG, "showDownloadProgressAndCancelButton: " + downloadPercentage + "%");
        downloadingVideoItemHolder = holder;
        holder.optionMenuImgView.setOnClickListener(null);
    }
}
