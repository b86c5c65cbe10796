/*
 * Shows purchase history as a sticky-header list grouped into sections, each with a header showing
 * its purchase date and one row per purchased book. setEntries copies the given sections into the
 * adapter's own list and redraws them all; every other method reads that list, so nothing shows
 * until setEntries is called. Each row shows the cover, title, publisher, price, order id, payment
 * details or a Free Book label, and an optional count of unlocked chapters. Each row also has a
 * menu whose help option opens an email composer with the book title as subject. Sizes given in dp
 * are converted once, in the constructor, using the context's display metrics.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.models.PurchaseHistoryModel;
import com.android.wslibrary.models.PurchaseHistorySectionModel;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

public class PurchaseHistoryAdapter extends SectioningAdapter {

    private final Context context;
    /**
     * Display metrics and the pixel sizes taken from them are fixed when the adapter is built.
     */
    private final DisplayMetrics metrics;
    private final int cornerRadius;
    private final int imageWidth;
    private final int imageHeight;
    /**
     * historyList is the last list passed to setEntries, held by reference. sections is the
     * adapter's own copy, and the binding code reads only that copy.
     */
    List<PurchaseHistorySectionModel> historyList;
    ArrayList<PurchaseHistorySectionModel> sections = new ArrayList<>();

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return sections.get(sectionIndex).getPurchaseHistoryList().size();
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets a header and none gets a footer, so each date group starts with its
        // date.
        return true;
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int headerIndex, int headerPosition) {
        String purchasedDate = sections.get(headerIndex).getPurchasedDate();
        HeaderViewHolder hvh = (HeaderViewHolder) viewHolder;
        // The cast assumes the header's text view sits inside a LinearLayout. The 20 top margin is
        // in raw pixels, not dp, and is applied again on every bind.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                hvh.titleTextView.getLayoutParams();
        params.setMargins(0, 20, 0, 0);
        hvh.titleTextView.setLayoutParams(params);

        hvh.titleTextView.setText(purchasedDate);
    }


    public PurchaseHistoryAdapter(Context context) {
        this.context = context;
        this.metrics = context.getResources().getDisplayMetrics();
        // The values 4, 64 and 80 are passed through Utils.calculateDPI with this screen's
        // metrics. The last two become the cover image's width and height.
        this.cornerRadius = Utils.calculateDPI(4, metrics);
        this.imageWidth = Utils.calculateDPI(64, metrics);
        this.imageHeight = Utils.calculateDPI(80, metrics);

    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemPosition) {
        final PurchaseHistoryModel purchaseHistoryItem = sections.get(sectionIndex).getPurchaseHistoryList().get(itemIndex);
        final ItemViewHolder ivh = (ItemViewHolder) viewHolder;

        // Only the very last row of the last section hides its bottom border. For example, with
        // sections of 2 and 3 items, only item 3 of the second section has no bottom border. The
        // first row of every section shows a top border.
        if (sectionIndex + 1 == sections.size() && itemIndex + 1 == sections.get(sectionIndex).getPurchaseHistoryList().size()) {
            ivh.bottomBorder.setVisibility(View.GONE);
        } else {
            ivh.bottomBorder.setVisibility(View.VISIBLE);
        }

        if (itemIndex == 0) {
            ivh.topBorder.setVisibility(View.VISIBLE);
        } else {
            ivh.topBorder.setVisibility(View.GONE);
        }

        // The cover is requested twice: first from getImageUrl as is, and below from a URL built
        // on ApiConfig.bookCoverUrl. The second into() call on the same view replaces the first
        // request.
        Glide
                .with(context)
                .load(purchaseHistoryItem.getImageUrl())
                .into(ivh.bookImageView);

        ivh.bookTitleTxt.setText(purchaseHistoryItem.getTitle());
        ivh.authorbookTitleTxt.setText(purchaseHistoryItem.getPublisherName());
        ivh.priceTxt.setText(purchaseHistoryItem.getPrice());
        // The cover size is set to the precomputed pixel values on every bind, overriding the size
        // given in the layout.
        ivh.bookImageView.getLayoutParams().width = imageWidth;
        ivh.bookImageView.getLayoutParams().height = imageHeight;
        // A purchase counts as paid only when all of these hold: the payment id is present, is not
        // the text null and does not contain freebook, and the paid amount is neither "0" nor
        // "0.0". Anything else shows Free Book in both fields. The amount is compared as text, so
        // "0.00" counts as paid. A null paid amount with a valid payment id throws.
        if (purchaseHistoryItem.getPaymentId() != null && !purchaseHistoryItem.getPaymentId().equalsIgnoreCase("null") && !purchaseHistoryItem.getPaidAmount().equals("0") && !purchaseHistoryItem.getPaidAmount().equals("0.0")
                && !purchaseHistoryItem.getPaymentId().contains("freebook")) {
            ivh.paymentIdTxt.setText(purchaseHistoryItem.getPaymentId());
            ivh.paidAmountTxt.setText(purchaseHistoryItem.getPaidAmount());
        } else {
            ivh.paymentIdTxt.setText("Free Book");
            ivh.paidAmountTxt.setText("Free Book");
        }

        ivh.orderIdTxt.setText(purchaseHistoryItem.getPurchaseId());

        // The unlocked-chapters line appears only for a value other than null, the text null, or
        // "0". For example, "5" shows Chapters unlocked: 5.
        if (purchaseHistoryItem.getBoughtChapters() != null && !purchaseHistoryItem.getBoughtChapters().equalsIgnoreCase("null") && !purchaseHistoryItem.getBoughtChapters().equals("0")) {
            ivh.chapterUnlockedTxt.setVisibility(View.VISIBLE);
            ivh.chapterUnlockedTxt.setText("Chapters unlocked: " + purchaseHistoryItem.getBoughtChapters());
        } else {
            ivh.chapterUnlockedTxt.setVisibility(View.GONE);
        }

       // The file name and book id are appended with &, so the base cover URL is expected to end
       // inside a query string already.
       String imageUrl = ApiConfig.bookCoverUrl
                + "&fileName=" + purchaseHistoryItem.getImageUrl() +
                "&id=" + purchaseHistoryItem.getBookId();

        Glide
                .with(context)
                .load(imageUrl)
                .into(ivh.bookImageView);

        // The popup is built again on every tap. Only the help option does anything: it opens a
        // mailto intent to the support mailbox, with the book title as subject, through a chooser.
        // Returning false leaves the menu's default handling in place.
        ivh.moreOptionsIc.setOnClickListener(v -> {
            PopupMenu optionMenu = new PopupMenu(context, ivh.moreOptionsIc);
            optionMenu.inflate(R.menu.history_options_menu);
            optionMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.helpOption) {
                    String subject = purchaseHistoryItem.getTitle();
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "support@helpdesk.example", null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    context.startActivity(Intent.createChooser(intent, "Send email..."));
                }
                return false;
            });

            optionMenu.show();
        });

    }

    @Override
    public PurchaseHistoryAdapter.GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        // The ghost header is an empty view with full width and wrap-content height, so it adds no
        // visible content of its own.
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PurchaseHistoryAdapter.GhostHeaderViewHolder(view);
    }

    /**
     * Sections are copied one by one into the adapter's own list. Later changes to the given list
     * do not show, but changes inside a shared section object do. An empty list leaves no
     * sections; a null list throws in the loop after the old sections have already been cleared.
     */
    public void setEntries(List<PurchaseHistorySectionModel> results) {
        historyList = results;

        //Add sections.
        sections.clear();
        for (PurchaseHistorySectionModel resultsItem : historyList) {
            PurchaseHistorySectionModel category = resultsItem;
            sections.add(category);
        }

        notifyAllSectionsDataSetChanged();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerIndex) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_gen_chap_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemIndex) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_history_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * This Class hols the Header View
     */
    private class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        TextView titleTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.testGenChapterHeader);

        }
    }

    private class ItemViewHolder extends SectioningAdapter.ItemViewHolder {

        private final ImageView bookImageView;
        private final ImageView moreOptionsIc;
        private final TextView bookTitleTxt;
        private final TextView authorbookTitleTxt;
        private final TextView priceTxt;
        private final TextView paymentIdTxt;
        private final TextView paidAmountTxt;
        private final TextView chapterUnlockedTxt;
        private final TextView orderIdTxt;
        private final View bottomBorder;
        private final View topBorder;

        public ItemViewHolder(View itemView) {
            super(itemView);
            bookImageView = itemView.findViewById(R.id.bookImageView);
            moreOptionsIc = itemView.findViewById(R.id.moreOptionsIc);
            bookTitleTxt = itemView.findViewById(R.id.bookTitleTxt);
            authorbookTitleTxt = itemView.findViewById(R.id.authorbookTitleTxt);
            priceTxt = itemView.findViewById(R.id.bookPriceTxt);
            paymentIdTxt = itemView.findViewById(R.id.paymentIdTxt);
            paidAmountTxt = itemView.findViewById(R.id.paidAmountTxt);
            chapterUnlockedTxt = itemView.findViewById(R.id.chapterUnlockedTxt);
            orderIdTxt = itemView.findViewById(R.id.orderIdTxt);
            bottomBorder = itemView.findViewById(R.id.bottomBorder);
            topBorder = itemView.findViewById(R.id.topBorder);
        }
    }
}
