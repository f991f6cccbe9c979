package com.dx168.efsmobile.me;

import com.dx168.efsmobile.Waiting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Waiting.until(fragment.quoteSwitch::isEnabled);

        PushSettingFragment again = open();
        assertFalse(again.quoteSwitch.isChecked());
        assertTrue(again.newsSwitch.isChecked());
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
