/*
 * Tests MainActivity's tab bar and the windows it starts. The first four tests need no server.
 * They check the six tab children and the tab selected at start, and that a click selects its tab
 * and hides the fragments under the other tags. They also check that the navigateType extra picks
 * the first tab, and that a LaunchActivityWindowEvent posted on the bus starts HomeWindowActivity.
 * The last test starts the local servers, polls until MainActivity starts the home pop-up window
 * on its own, then polls until the window's image is set and checks that its back button finishes
 * it.
 */
package com.dx168.efsmobile.application;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dx168.efsmobile.R;
import com.nortevio.tools.BusProvider;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import localserver.LocalServers;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheTabBarWithTheIndexTabSelected() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The tab container holds six children.
        assertEquals(6, activity.tabContainer.getChildCount());
        assertTrue(activity.indexView.isSelected());
        assertFalse(activity.quoteView.isSelected());
        Fragment index = activity.getSupportFragmentManager().findFragmentByTag("INDEX");
        // The index fragment must be both added and not hidden, that is, the screen on show.
        assertTrue(index.isAdded() && !index.isHidden());
    }

    @Test
    public void tabClickSelectsTheTabAndShowsOnlyItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.tradeView.performClick();
        // Runs the work the click posted to the main looper before the next click and the asserts.
        ShadowLooper.idleMainLooper();
        activity.meView.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.meView.isSelected());
        assertFalse(activity.tradeView.isSelected());
        assertFalse(activity.indexView.isSelected());
        Fragment me = activity.getSupportFragmentManager().findFragmentByTag("ME");
        Fragment trade = activity.getSupportFragmentManager().findFragmentByTag("TRADE");
        assertTrue(me.isAdded() && !me.isHidden());
        // The trade fragment was shown by the first click and hidden again by the second.
        assertTrue(trade.isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("INDEX").isHidden());
    }

    @Test
    public void navigateTypeOfTheIntentPicksTheFirstTab() {
        Intent intent = new Intent().putExtra("navigateType", MainActivity.NavigateType.FIND);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertTrue(activity.findView.isSelected());
        assertFalse(activity.indexView.isSelected());
    }

    @Test
    public void launchWindowEventOpensHomeWindowActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BusProvider.getInstance().post(new LaunchActivityHandler.LaunchActivityWindowEvent());
        // Lets any work the subscriber posted to the main looper run before the started activity
        // is read.
        ShadowLooper.idleMainLooper();

        // getNextStartedActivity returns the earliest start recorded and removes it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeWindowActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startLoadsTheHomePopUpAndOpensItsWindowWithItsImage() throws Exception {
        LocalServers.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Polls up to 100 times, each step moving the looper clock 50 ms and sleeping 50 ms, so
        // about five seconds in all, until the servers' answer leads to a started window.
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(HomeWindowActivity.class.getName(), started.getComponent().getClassName());

        // The window is built from the intent MainActivity sent, so it gets the same extras.
        HomeWindowActivity window = Robolectric.buildActivity(HomeWindowActivity.class, started).setup().get();
        // Same polling as above, ending as soon as the image view has a drawable.
        for (int i = 0; i < 100 && window.pageImg.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertNotNull(window.pageImg.getDrawable());
        window.findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(window.isFinishing());
    }
}
