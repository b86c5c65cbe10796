/*
 * Shows banners as images in a RecyclerView, loading each one with Glide from a URL built from the
 * network config's service base, the banner id and its mobile image path. updateBanner supplies
 * the list and the fragment that handles taps together, then redraws every row. A tap on a banner
 * goes back to that fragment: to one handler when the banner has a book id, otherwise to another
 * when it has an action. Until updateBanner is called the list is empty, so no rows exist to be
 * tapped.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Fragment.homeFragment.HomeFragmentNew;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.ws.commons.models.Banners;
import com.ws.commons.models.NetworkConfig;

import java.util.ArrayList;
import java.util.List;

public class NewHomeBannerAdapter extends RecyclerView.Adapter<NewHomeBannerAdapter.HomeSwipingHolder> {

    private List<Banners> bannersList = new ArrayList<>();
    private final Context context;
    private HomeFragmentNew HomeFragmentNew;
    private NetworkConfig networkConfig;

    /**
     * Glide signature shared by every banner this adapter binds. It is created once, from the
     * current time, on the first bind. All images from this adapter instance therefore share one
     * cache key, and a new adapter instance gets a new key, which skips images cached under the
     * old one.
     */
    private ObjectKey userImageGlideKey;


    @Override
    public int getItemCount() {
        return bannersList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public NewHomeBannerAdapter(Context context ,NetworkConfig networkConfig) {
        this.context = context;
        this.networkConfig = networkConfig;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it appear on the next
     * bind. notifyDataSetChanged rebinds every row because no per-item difference is worked out.
     */
    public void updateBanner(List<Banners> bannersList , HomeFragmentNew homeFragmentNew) {
        this.bannersList = bannersList;
        this.HomeFragmentNew = homeFragmentNew;
        notifyDataSetChanged();

    }


    @Override
    public void onBindViewHolder(HomeSwipingHolder holder, int position) {
        // Any exception during binding is only printed. The recycled holder then keeps whatever
        // image and click listener it had from its last use.
        try {

        Banners banners = bannersList.get(position);
        if (userImageGlideKey == null) {
            userImageGlideKey = new ObjectKey(System.currentTimeMillis());
        }

        // The URL is joined as plain text with no encoding. For example, id 12 and file a.png give
        // the service base followed by wonderpublish/showImage?id=12&fileName=a.png&siteId=3.
        String imageUrl = networkConfig.getService() + "wonderpublish/showImage?id=" + banners.getId()+"&" +
                "fileName="+banners.getImagePathMobile()+"&siteId=3";

        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.bg_mobile_slide)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(userImageGlideKey)
                .into(holder.imageSlideView);

        // The listener is set again on every bind, so a recycled holder always reports its current
        // banner. A book id takes priority: a banner with both a non-empty book id and a non-empty
        // action goes only to bannerImageClicked. With neither, the tap does nothing.
        holder.imageSlideView.setOnClickListener(view -> {
            if (banners.getBookId()!= null && !banners.getBookId().isEmpty())
                HomeFragmentNew.bannerImageClicked(banners);
            else if (banners.getAction()!= null && !banners.getAction().isEmpty())
                HomeFragmentNew.bannerImageClickedForAction(banners);
        });

        } catch (Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public HomeSwipingHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_item_container, parent, false);
        return  new HomeSwipingHolder(v);
    }

    static class HomeSwipingHolder extends RecyclerView.ViewHolder{
        private ImageView imageSlideView;

        public HomeSwipingHolder(View itemView) {
            super(itemView);
            imageSlideView = itemView.findViewById(R.id.imageSlide);
        }
    }



}
