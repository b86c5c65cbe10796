package drift.com.drift.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.whitelabels.AppRun;
import com.arihant.publication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** From the drawer's contact sheet the support chat opens on DriftActivity and follows the connection. */
@RunWith(RobolectricTestRunner.class)
public class DriftActivityTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void chatFromContactSheetFollowsConnection() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tap(R.id.btnBack_hamburger);
        // the drawer's slide advances as it is drawn, and nothing draws under Robolectric: the hamburger's opening, completed at once
        ((DrawerLayout) app.view(R.id.activity_main)).openDrawer(Gravity.LEFT, false);
        app.tap(R.id.contactUsLayout);
        // the sheet is a dialog in its own window
        ((DialogFragment) ((FragmentActivity) app.screen).getSupportFragmentManager().findFragmentByTag("contactUs")).getDialog()
                .findViewById(R.id.bottomSheetBtnChat).performClick();
        app.settle().show();
        assertEquals(ConversationActivity.class, app.screen.getClass());
        String state = app.text(android.R.id.text1);
        assertTrue(state, state.endsWith(": online"));

        ConnectivityManager cm = app.screen.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(app.settle().text(android.R.id.text1).contains("offline"));
    }
}
