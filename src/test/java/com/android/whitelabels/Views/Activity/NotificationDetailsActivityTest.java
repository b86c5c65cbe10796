package com.android.whitelabels.Views.Activity;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.android.wslibrary.models.NotificationModel;
import com.arihant.publication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped notification (as NotificationFragment sends it) opens in full; without one the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailsActivityTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @Test
    public void showsTheTappedNotification() {
        NotificationModel model = new NotificationModel();
        model.setTitle("Exam dates out");
        model.setBody("The board has published the dates.");
        model.setSentTime("1700000000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailsActivity.class)
                .putExtra("notification", model);
        NotificationDetailsActivity activity = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
        assertEquals("Exam dates out", ((TextView) activity.findViewById(R.id.notificationTitle)).getText().toString());
        assertEquals("The board has published the dates.", ((TextView) activity.findViewById(R.id.notificationBody)).getText().toString());
    }

    @Test
    public void closesWithoutANotification() {
        NotificationDetailsActivity activity = Robolectric.buildActivity(NotificationDetailsActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
