/*
 * Lists either playback speeds or video resolutions, depending on the menu string. "speed" uses
 * the speeds array and the static selectedPlayBackSpeed index; any other value uses the resolution
 * list and the current resolution. A tap hands the choice to the hosting CustomMediaPlayer, so the
 * context must be one. Each public constructor fills one list and leaves the other null, so the
 * menu value must match the constructor used.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.CustomMediaPlayer;
import com.arihant.publication.R;
import com.google.android.exoplayer2.ExoPlayer;

import java.util.Arrays;
import java.util.List;

/**
 * The video player's pop-up menu: the playback speeds ("speed") or the resolutions ("quality"),
 * the current one marked; a tap applies it on the player screen.
 */
public class VideoPopUpMenuAdapter extends RecyclerView.Adapter<VideoPopUpMenuAdapter.ViewHolder> {
    /** Index of the chosen speed in R.array.video_playback_speed; 3 is normal speed. */
    public static int selectedPlayBackSpeed = 3;
    private final Context context;
    private final List<String> speeds;
    private final List<Integer> resolutions;
    private final String menu;
    private final int currentResolution;

    public VideoPopUpMenuAdapter(Context context, String[] speeds, ExoPlayer player, String menu, boolean isLiveStream) {
        this(context, Arrays.asList(speeds), null, menu, 0);
    }

    public VideoPopUpMenuAdapter(Context context, List<Integer> resolutions, ExoPlayer player, String menu, int currentResolution,
                                 boolean isJWPlayer, boolean isVimeo, boolean isLiveStream) {
        this(context, null, resolutions, menu, currentResolution);
    }

    /**
     * Both public constructors end here. speeds is null for a resolution menu, and resolutions is
     * null for a speed menu.
     */
    private VideoPopUpMenuAdapter(Context context, List<String> speeds, List<Integer> resolutions, String menu, int currentResolution) {
        this.context = context;
        this.speeds = speeds;
        this.resolutions = resolutions;
        this.menu = menu;
        this.currentResolution = currentResolution;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_pop_up_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean speed = "speed".equals(menu);
        // Speed rows are marked by comparing their index with the static selection, which outlives
        // this adapter, so reopening the menu keeps the mark. Resolution rows compare their
        // unboxed value with currentResolution.
        boolean selected = speed ? position == selectedPlayBackSpeed : resolutions.get(position) == currentResolution;
        // A resolution of 720 is labelled "720p". The marked row gets a check mark and a space in
        // front of its label.
        holder.label.setText((selected ? "\u2713 " : "") + (speed ? speeds.get(position) : resolutions.get(position) + "p"));
        holder.itemView.setOnClickListener(v -> {
            // The cast throws ClassCastException unless the adapter was built with a
            // CustomMediaPlayer as its context.
            CustomMediaPlayer player = (CustomMediaPlayer) context;
            if (speed) {
                // Reads the position at tap time rather than the position captured at binding.
                selectedPlayBackSpeed = holder.getAdapterPosition();
                // "1.5x" becomes "1.5" and plays at 1.5f. "Normal" is mapped to 1f because it is
                // not a number.
                String text = speeds.get(selectedPlayBackSpeed).replace("x", "");
                player.changeVideoSpeed(text.equalsIgnoreCase("Normal") ? 1f : Float.parseFloat(text));
                // Rebinds all rows so the check mark moves to the new speed.
                notifyDataSetChanged();
            } else {
                // The quality menu does not redraw itself; its marked row comes from
                // currentResolution, which is fixed when the adapter is built.
                player.changeVideoQuality(resolutions.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return "speed".equals(menu) ? speeds.size() : resolutions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.videoPopUpMenuText);
        }
    }
}
