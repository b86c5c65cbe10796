/*
 * Lists the user's to-do tasks fetched from the server and opens the task-creation screen when the
 * add row is tapped. onCreate binds the annotated header views, styles the toolbar, stores the
 * context and add row, attaches the click listener and finally starts the request. This order
 * matters because each later step reads fields set by an earlier one.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.net.HttpClient2;
import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSMyToDoActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = WSMyToDoActivity.class.getSimpleName();

    /**
     * Set in initView and read by the request callbacks for toasts and for building the list
     * adapter.
     */
    private Context mContext;
    private LinearLayout mLinearAddToDo;

    @BindView(R.id.pageTitle)
    WSTextView pageTitle;
    @BindView(R.id.btnBack)
    ImageView btnBack;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ws_my_to_do;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills pageTitle and btnBack, which setUpToolBar uses right after.
        ButterKnife.bind(this);
        setUpToolBar();
        // Must precede clicks, which registers a listener on the add row this call looks up.
        initView();
        clicks();
        // Runs last so that mContext is already set when the callbacks fire.
        loadToDoListAdapter();
    }

    /** The user's tasks from the server, each as its name and day. */
    private void loadToDoListAdapter() {
        ListView list = findViewById(R.id.amtd_lv_to_do);
        // Sends the request with a null body, and the reply arrives through the handler below.
        HttpClient2.getInstance(this).sendRequest(0, ApiConfig.getInstance().buildUrl("api/getToDoList"), null, new HttpClient2.ResponseHandler() {
            @Override
            public void onErrorResponse(String error, int errorCode) {
                Toast.makeText(mContext, "Could not load your to-do list.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccessResponse(String response, int statusCode, boolean cachedResponse) {
                List<String> tasks = new ArrayList<>();
                try {
                    // Each entry becomes "taskName (taskDate)". For example,
                    // {"taskName":"Revise","taskDate":"Mon"} gives "Revise (Mon)", and missing
                    // keys give empty strings.
                    JSONArray items = new JSONObject(response).getJSONArray("toDoList");
                    for (int i = 0; i < items.length(); i++) {
                        tasks.add(items.getJSONObject(i).optString("taskName") + " (" + items.getJSONObject(i).optString("taskDate") + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Could not load your to-do list.", Toast.LENGTH_SHORT).show();
                }
                // Set even after a parse error, so the list shows the tasks read before the
                // failure, or nothing.
                list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, tasks));
            }
        });
    }

    private void setUpToolBar() {
        try {
            pageTitle.setText("My To-Do");
            // Bar colours are set only on API 21 and up. Unlike the other screens, the light
            // status bar flag is left untouched here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
            }
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The transition is set after finish so that the closing animation slides right.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private void clicks() {
        mLinearAddToDo.setOnClickListener(this);
    }

    private void initView() {
        mContext = this;
        mLinearAddToDo = (LinearLayout) findViewById(R.id.amtd_ll_add_to_do);
    }

    @Override
    public void onClick(View view) {
        // Only the add row is handled. Any other view sharing this listener does nothing.
        if (view == mLinearAddToDo) {
            startActivity(new Intent(mContext, WSGenerateToDoActivity.class));
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }
}
