/*
 * Checks the push settings screen against the local server. A switch that is turned off still
 * reads off when the screen is opened again. A write that cannot reach any server puts the switch
 * back and leaves both switches enabled. Each test begins with MeTests.session, and the @After
 * hook calls MeTests.close. open() waits for the quote switch to be enabled before any assertion
 * reads the switches.
 */
package com.dx168.efsmobile.me;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.Domain;
import com.dx168.efsmobile.Waiting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    @After
    public void close() {
        MeTests.close();
    }

    @Test
    public void switchKeepsItsStateOnTheServer() throws Exception {
        MeTests.session(null);
        PushSettingFragment fragment = open();
        assertTrue(fragment.quoteSwitch.isChecked());
        assertTrue(fragment.newsSwitch.isChecked());

        fragment.quoteSwitch.setChecked(false);
        // The test takes the switch being enabled again as the end of the write. Reopening the
        // screen before that could read the server's state from before the change.
        Waiting.until(fragment.quoteSwitch::isEnabled);

        PushSettingFragment again = open();
        assertFalse(again.quoteSwitch.isChecked());
        assertTrue(again.newsSwitch.isChecked());
    }

    @Test
    public void aFailedWriteTurnsTheSwitchBackAndFreesBoth() throws Exception {
        MeTests.session(null);
        PushSettingFragment fragment = open();
        // The server address is saved so that the finally block can restore it. ApiFactory.clear()
        // follows each change of the property, so the failing write uses the dead address and
        // later tests use the real one.
        String server = System.getProperty(Domain.LOCAL_SERVER);
        // No network: nothing answers on port 1
        System.setProperty(Domain.LOCAL_SERVER, "127.0.0.1:1");
        ApiFactory.clear();
        boolean on = fragment.newsSwitch.isChecked();
        try {
            fragment.newsSwitch.setChecked(!on);
            Waiting.until(fragment.newsSwitch::isEnabled);
        } finally {
            System.setProperty(Domain.LOCAL_SERVER, server);
            ApiFactory.clear();
        }
        // After the failed write, the news switch must show the value it had before the tap, and
        // the quote switch must not be left disabled.
        assertEquals(on, fragment.newsSwitch.isChecked());
        assertTrue(fragment.quoteSwitch.isEnabled());
    }

    /**
     * The push settings screen, once it shows the server's state.
     */
    private static PushSettingFragment open() throws Exception {
        PushSettingActivity activity = MeTests.open(PushSettingActivity.class, null);
        PushSettingFragment fragment = (PushSettingFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Waiting.until(fragment.quoteSwitch::isEnabled);
        return fragment;
    }
}
