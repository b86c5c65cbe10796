/*
 * Checks the level, syllabus and grade wizard. After a first sign-in, the welcome screen's next
 * button opens it, and AppRun.preferences walks the three steps. WonderPrefs must then hold each
 * choice, with syllabus and grade stored as one-element lists. The second test reopens the wizard
 * from the main screen and leaves it with back on the last step, where the saved grade must
 * survive.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;

import com.android.whitelabels.AppRun;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The level, syllabus and grade wizard the main screen opens when the preferences lack them, on the server's book tags. */
@RunWith(RobolectricTestRunner.class)
public class UserPreferenceSelectionActivityTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void levelSyllabusGradeSaved() throws Exception {
        AppRun app = AppRun.launcher().type(R.id.etUsername, "asha@example.com").type(R.id.etPass, "asha123").tap(R.id.btnLogin).tap(R.id.next_btn);
        assertEquals(UserPreferenceSelectionActivity.class, app.screen.getClass());

        app.preferences("School", "CBSE", "10");

        assertEquals(LandingActivity.class, app.screen.getClass());
        WonderPrefs prefs = WonderPrefs.getInstance(app.screen);
        assertEquals("School", prefs.getUserLevelPref());
        assertEquals(Collections.singletonList("CBSE"), prefs.getUserSyllabusPref());
        assertEquals(Collections.singletonList("10"), prefs.getUserGradePref());
    }

    /** Changing the preferences and leaving on the grade step with back keeps the saved grade. */
    @Test
    public void changeLeftOnTheGradeStepKeepsTheGrade() throws Exception {
        // Two next taps reach the grade step, the last one, which is why its button reads Submit.
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tap(R.id.userPrefs).tap(R.id.btn_next).tap(R.id.btn_next);
        assertEquals("Submit", app.text(R.id.btn_next));
        app.screen.onBackPressed();
        // Back abandons the wizard and returns to LandingActivity, and the grade saved earlier
        // stays in WonderPrefs unchanged.
        assertEquals(LandingActivity.class, app.settle().screen.getClass());
        assertEquals(Collections.singletonList("10"), WonderPrefs.getInstance(app.screen).getUserGradePref());
    }
}
