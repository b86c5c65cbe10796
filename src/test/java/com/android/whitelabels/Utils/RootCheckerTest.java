package com.android.whitelabels.Utils;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The root check LandingActivity runs first: a test-keys build counts as rooted, a normal one does not. */
@RunWith(RobolectricTestRunner.class)
public class RootCheckerTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @Test
    public void normalDeviceIsNotRooted() {
        assertFalse(RootChecker.isDeviceRooted());
    }

    @Test
    public void testKeysBuildIsRooted() {
        ShadowBuild.setTags("test-keys");
        assertTrue(RootChecker.isDeviceRooted());
    }
}
