/*
 * Shows the list of open-source libraries from LibUsedAdapter under one of two headers. onCreate
 * calls init, which installs the toolbar, reads the SHOW_NEW_HEADER extra to choose between that
 * toolbar and a custom header, and attaches the adapter with a linear layout manager. The same
 * flag later selects the exit animation in onBackPressed.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Adapters.LibUsedAdapter;
import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

public class LibrariesUsedActivity extends BaseActivity {
    private RecyclerView libUsedList;
    private Toolbar mLibUsedToolbar;
    private ImageView btnBack;
    private WSTextView pageTitle;
    private RecyclerView.LayoutManager mLayoutManager;
    private LibUsedAdapter mAdapter;
    /**
     * Set from the intent in init, and read again when leaving to choose the exit transition.
     */
    private boolean showNewHeader = false;
    private RelativeLayout newWsHeader;

    private void init() {
        mLibUsedToolbar = (Toolbar) findViewById(R.id.oslibactionbar);
        libUsedList = (RecyclerView) findViewById(R.id.libusedlist);

        //set Action Bar content
        if (getSupportActionBar() == null) {
            setSupportActionBar(mLibUsedToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.open_source_library_activity);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
            }
        }
        // A missing extra defaults to false, which keeps the standard toolbar.
        showNewHeader = getIntent().getBooleanExtra("SHOW_NEW_HEADER",false);
        newWsHeader = (RelativeLayout)findViewById(R.id.ws_new_header);
        if(showNewHeader){
            newWsHeader.setVisibility(View.VISIBLE);
            mLibUsedToolbar.setVisibility(View.GONE);
            setUpToolBar();
        }else{
            newWsHeader.setVisibility(View.GONE);
            mLibUsedToolbar.setVisibility(View.VISIBLE);
        }
        // With auto-measure on, the list sizes itself to its content.
        mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }
        };
        libUsedList.setHasFixedSize(true);

        libUsedList.setLayoutManager(mLayoutManager);
        mAdapter = new LibUsedAdapter(this);
        libUsedList.setAdapter(mAdapter);
    }

    private void setUpToolBar() {
        // Any failure while styling or wiring the header is printed and the screen stays open with
        // the header partly set up.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                // The mask clears only the light-status-bar flag, so status icons draw light on
                // the colored bar while other UI flags keep their values.
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            btnBack = findViewById(R.id.btnBack);
            pageTitle = findViewById(R.id.pageTitle);
            pageTitle.setText("Source Libraries");
            // This back button goes through onBackPressed, which already finishes the activity.
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    finish();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The new header leaves with a slide-right transition; the standard toolbar uses the
        // default one.
        if (showNewHeader) {
            finish();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        } else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.opensourcelibrarylayout;
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes the activity here and returns false.
        finish();
        return false;
    }
}
