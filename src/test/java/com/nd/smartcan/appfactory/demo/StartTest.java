/*
 * Tests the app's start from the LAUNCHER activity, SplashActivity. On a first run it opens a
 * three-page guide whose last page reveals a button that records the guide as seen, finishes it
 * and opens the login page. On a later run the launcher goes straight to login. launch polls the
 * splash activity's started intents, because the next page opens only after start-up work finishes
 * in the background. The second test sets the seen flag through Utils before launching; that flag
 * is the only thing telling the two runs apart.
 */
package com.nd.smartcan.appfactory.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.sdp.uc.ui.activity.UcLoginActivity;
import com.nd.ui.Utils;
import com.nd.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import lib.dependency.nd.com.guide.R;

/** The start: SplashActivity waits for AppFactory and opens the launcher page, the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the LAUNCHER and returns the activity it opens once AppFactory is ready. */
    private static Intent launch() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 50 rounds 50 ms apart, about 2.5 s in all: each sleep lets background threads
        // work, and each idle runs the callbacks they posted. The loop stops early once a start is
        // seen, and returns null if none came.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstRunShowsTheGuideAndItsEndOpensTheLoginPage() throws Exception {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // The guide is built from the very intent the splash sent, so whatever that intent carries
        // reaches it.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        View finish = guide.findViewById(R.id.iv_guide_go_on);
        assertEquals(3, pager.getAdapter().getCount());
        // The go-on button stays hidden until the pager reaches its last page, index 2 of 3.
        // Idling the looper lets the page-change callback run before the check.
        assertEquals(View.GONE, finish.getVisibility());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, finish.getVisibility());

        finish.performClick();
        // One click must do three things: record the guide as seen, read back through Utils,
        // finish the guide and start the login page.
        assertTrue(Utils.hasShowWelcome(guide));
        assertTrue(guide.isFinishing());
        assertLoginPageOpened(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void afterTheGuideTheLauncherGoesStraightToTheLoginPage() throws Exception {
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        assertLoginPageOpened(launch());
    }

    private static void assertLoginPageOpened(Intent started) {
        assertEquals(UcLoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
