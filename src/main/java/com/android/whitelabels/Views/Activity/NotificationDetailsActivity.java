/*
 * Shows one NotificationModel, passed in the "notification" extra, as its title, body and sent
 * time, with a back control that closes the screen.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wslibrary.models.NotificationModel;
import com.arihant.publication.R;

/**
 * One notification in full (extra "notification", a NotificationModel): its title, text and the
 * time it was sent.
 */
public class NotificationDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        NotificationModel notification = getIntent().getParcelableExtra("notification");
        // Without the extra there is nothing to show, so the screen closes at once; the return
        // keeps the setText calls from reaching a null model.
        if (notification == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.notificationTitle)).setText(notification.getTitle());
        ((TextView) findViewById(R.id.notificationBody)).setText(notification.getBody());
        ((TextView) findViewById(R.id.notificationTime)).setText(notification.getSentTime());
        findViewById(R.id.notificationBack).setOnClickListener(v -> finish());
    }
}
