package drift.com.drift.activities;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import drift.com.drift.Drift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J44: the support chat opens on DriftActivity and shows its connection state, following connectivity changes. */
@RunWith(RobolectricTestRunner.class)
public class DriftActivityTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @Test
    public void chatOpensAndFollowsConnection() {
        Application app = RuntimeEnvironment.getApplication();
        Drift.registerUser("1", "asha@example.com", null);
        Drift.showConversationActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, started).setup();
        TextView state = controller.get().findViewById(android.R.id.text1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(state.getText().toString(), state.getText().toString().contains("(1): online"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(state.getText().toString().contains("offline"));
    }
}
