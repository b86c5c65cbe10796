/*
 * Collects a task name and a date and posts them to "api/addToDoTask" as URL parameters with no
 * body. The date field starts at today's date, and the activity closes only after the server
 * reports success.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.net.HttpClient2;
import com.arihant.publication.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Adds a task of the user's own to the to-do list: what to do and on which day (today unless
 * changed).
 */
public class WSGenerateToDoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ws_generate_to_do);
        EditText name = findViewById(R.id.todoTaskName), date = findViewById(R.id.todoTaskDate);
        // Formats today as a four-digit year, two-digit month and two-digit day joined by dashes;
        // Locale.US keeps the digits ASCII whatever the device language.
        date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        findViewById(R.id.todoAddButton).setOnClickListener(v -> {
            // Only the name is checked. The date is sent as typed, trimmed, with no format check.
            if (name.getText().toString().trim().isEmpty()) {
                name.setError("Type the task");
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            params.put("taskName", name.getText().toString().trim());
            params.put("taskDate", date.getText().toString().trim());
            // Method 1 with a null body; both fields go only as URL parameters.
            HttpClient2.getInstance(this).sendRequest(1, ApiConfig.getInstance().buildUrlWithParams("api/addToDoTask", params), null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            // The screen stays open after a failure, so the user can tap add
                            // again.
                            Toast.makeText(WSGenerateToDoActivity.this, "Could not add the task.", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode, boolean cachedResponse) {
                            Toast.makeText(WSGenerateToDoActivity.this, "Task added.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
        });
    }
}
