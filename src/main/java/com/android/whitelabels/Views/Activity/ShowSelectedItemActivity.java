/*
 * Shows a grid of books delivered as JSON in the launching intent and opens the matching detail
 * screen when one is tapped. init builds a title-cased toolbar title from the "itemName" extra and
 * picks the grid width. It then installs a touch listener before getAllData parses the "itemjson"
 * extra into bookList and attaches the adapter. The click handler reads bookList at tap time, so
 * it sees the parsed list even though the listener is created first. Each tap is also logged to
 * Firebase Analytics as a view_item event.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Adapters.ShopRecyclerViewAdapter;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.process.BookInfoParser;
import com.arihant.publication.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowSelectedItemActivity extends BaseActivity{
    private List<WonderBook> bookList;
    private RecyclerView itemRecyclerView;
    private static final String TAG= "SelectedItemActivity";
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_show_selected_item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        // Title-cases each space-separated word, so "SCIENCE for kids" gives "Science For Kids";
        // empty pieces from repeated spaces are skipped, and the "itemName" extra must be present.
        String[] subString = getIntent().getStringExtra("itemName").split(" ");
        StringBuilder stringBuilder = new StringBuilder();
        for(String str : subString){
            if(str.isEmpty()) continue;
            stringBuilder.append(Character.toUpperCase(str.charAt(0))).append(str.substring(1).toLowerCase()).append(" ");
        }
        String title = stringBuilder.toString().trim();
        Toolbar itemToolbar = (Toolbar)findViewById(R.id.itemToolbar);
        if (getSupportActionBar() == null) {
            setSupportActionBar(itemToolbar);
            if (getSupportActionBar() == null) {
                return;
            }
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        itemRecyclerView = (RecyclerView)findViewById(R.id.itemRecyclerView);
        // Tablets show three columns, other devices two.
        if(getResources().getBoolean(R.bool.isTablet)){
            itemRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }else {
            itemRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }
        itemRecyclerView.addOnItemTouchListener(new BooksItemClickListener(this, new BooksItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Books whose type is not "print", in any case, open the chapters screen with
                // their details; print books open the shop details screen with only their id.
                if(!bookList.get(position).getBookType().equalsIgnoreCase("print")) {
                    Intent intent = new Intent(ShowSelectedItemActivity.this, ChaptersListActivity.class);
                    WonderPublishApplication.analyticsEnabled = true;
                    intent.putExtra("shop view", true);
                    intent.putExtra("book id", bookList.get(position).getID());
                    intent.putExtra("bookName", bookList.get(position).getTitle());
                    // The book counts as free when the offer price is empty, the text "null", or
                    // exactly "0.0"; a price such as "0.00" or "0" is sent as paid, along with the
                    // price string.
                    if (bookList.get(position).getOfferPrice().isEmpty() || bookList.get(position).getOfferPrice().equalsIgnoreCase("null") || bookList.get(position).getOfferPrice().equalsIgnoreCase("0.0"))
                        intent.putExtra("bookValue", "free");
                    else {
                        intent.putExtra("bookValue", "paid");
                        intent.putExtra("bookPrice", bookList.get(position).getOfferPrice());
                    }
                    intent.putExtra("bookAuthor", bookList.get(position).getAuthor());
                    intent.putExtra("bookCoverImage", bookList.get(position).getDisplayImage());
                    startActivity(intent);
                }
                else{
                    Intent intent = new Intent(ShowSelectedItemActivity.this, ShopBookDetailsActivity.class);
                    intent.putExtra("bookId", bookList.get(position).getID());
                    startActivity(intent);
                }
                // Logged for both branches; the item id is the grid position, while the book id
                // goes into the item name.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(position));
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + bookList.get(position).getID() + " " + "BookName: " + bookList.get(position).getTitle());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "shop_item");
                mFirebaseAnalytics.logEvent("view_item", bundle);
            }
        }));
        // Keeps bookList non-null if JSON parsing fails; in that case no adapter is attached and
        // the grid stays empty.
        bookList = new ArrayList<>();
        getAllData();
    }

    private void getAllData(){
        //get the JSON Object
        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("itemjson"));
            // The click handler indexes this list by grid position, so it relies on the adapter
            // showing these books in this order.
            bookList= BookInfoParser.parseLibraryBooks(jsonObject);
            //set the book adapter to the recyclerview
            ShopRecyclerViewAdapter recyclerViewAdapter= new ShopRecyclerViewAdapter(ShowSelectedItemActivity.this, bookList);
            itemRecyclerView.setAdapter(recyclerViewAdapter);
        }catch (JSONException e){
            Log.e(TAG, e.getMessage());
        }
    }

    //this method is responsable when ever a back arrow is clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow acts like the system back button; other items go to the base
        // class.
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns single taps on RecyclerView rows into OnItemClickListener calls without consuming any
     * touch events.
     */
    public static class BooksItemClickListener implements RecyclerView.OnItemTouchListener{
        public interface OnItemClickListener{
            void onItemClick(View view, int position);
        }

        private final OnItemClickListener mListener;
        GestureDetector mGestureDetector;

        BooksItemClickListener(Context context, OnItemClickListener listener){
             mListener= listener;
             // Reporting single-tap-up as handled is what lets onInterceptTouchEvent tell a tap
             // from a scroll.
             mGestureDetector= new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
                    @Override
                     public boolean onSingleTapUp(MotionEvent e) {
                         return true;
                     }
                });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent eventType) {
            View childView= recyclerView.findChildViewUnder(eventType.getX(), eventType.getY());
            // Because of the short-circuit, events that land outside any child, or that arrive
            // with no listener, are never passed to the gesture detector.
            if(childView !=null && mListener!=null && mGestureDetector.onTouchEvent(eventType)){
                mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
            }
            // Always returns false, so the RecyclerView keeps receiving the events and can still
            // scroll.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
