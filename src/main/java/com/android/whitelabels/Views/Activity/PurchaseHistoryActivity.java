/*
 * Loads the signed-in user's purchases from PurchaseService and groups them into sections by
 * purchase date for a RecyclerView. onCreate sets up an empty adapter, and the success callback
 * builds the sections and hands them over in one call. Sections keep the order in which each date
 * first appears in the server's list. The empty-state text is shown only when no section results;
 * a failed request shows an error toast chosen by response code instead.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Adapters.PurchaseHistoryAdapter;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.library.PurchaseService;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.PurchaseHistoryModel;
import com.android.wslibrary.models.PurchaseHistorySectionModel;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The signed-in user's purchases as the server lists them, in sections by purchase date (opened from the drawer). */
public class PurchaseHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        RecyclerView list = findViewById(R.id.purchaseHistoryList);
        TextView emptyText = findViewById(R.id.emptyHistoryText);
        // The adapter starts with no entries and is filled only by setEntries in the success
        // callback.
        PurchaseHistoryAdapter adapter = new PurchaseHistoryAdapter(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        new PurchaseService().getPurchaseHistory(new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject jsonObject, int responseCode) {
                // LinkedHashMap keeps sections in first-seen date order and gathers all items with
                // the same date, even when they are not adjacent: dates A, B, A give section A
                // with two items, then B with one.
                Map<String, PurchaseHistorySectionModel> sections = new LinkedHashMap<>();
                JSONArray orders = jsonObject.optJSONArray("purchaseHistory");
                // A missing "purchaseHistory" array yields no sections, which shows the empty
                // text.
                for (int i = 0; orders != null && i < orders.length(); i++) {
                    JSONObject o = orders.optJSONObject(i);
                    PurchaseHistoryModel item = new PurchaseHistoryModel();
                    item.setPurchaseId(o.optString("purchaseId"));
                    item.setBookId(o.optString("bookId"));
                    item.setTitle(o.optString("title"));
                    item.setPublisherName(o.optString("publisherName"));
                    item.setImageUrl(o.optString("coverImage"));
                    item.setPrice(o.optString("price"));
                    item.setPaidAmount(o.optString("paidAmount"));
                    item.setPaymentId(o.optString("paymentId"));
                    item.setBoughtChapters(o.optString("boughtChapters"));
                    // The date string is used as the key exactly as sent, so only identical
                    // strings share a section; orders with no date get "" from optString and share
                    // one section.
                    String date = o.optString("purchasedDate");
                    PurchaseHistorySectionModel section = sections.get(date);
                    if (section == null) {
                        section = new PurchaseHistorySectionModel();
                        section.setPurchasedDate(date);
                        sections.put(date, section);
                    }
                    section.getPurchaseHistoryList().add(item);
                }
                // Copies the map's values into a list in the map's order, which is the order the
                // adapter shows.
                List<PurchaseHistorySectionModel> entries = new ArrayList<>(sections.values());
                adapter.setEntries(entries);
                emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onWSResultFailed(String error, int responseCode) {
                // Nothing is passed to the adapter on failure, so the list keeps no entries.
                Utils.showErrorToast(PurchaseHistoryActivity.this, responseCode);
            }
        });
    }
}
