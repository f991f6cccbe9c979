/*
 * Opens the about screen with nobody logged in, checks the shown version and checks that the
 * update check reports the app as newest.
 */
package com.dx168.efsmobile.me;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void close() {
        MeTests.close();
    }

    @Test
    public void updateCheckTellsThatTheAppIsTheNewest() throws Exception {
        MeTests.session(null);
        AboutActivity activity = MeTests.open(AboutActivity.class, null);
        // The version text is expected to match the app's build version.
        assertEquals("3.6.0", activity.appVersion.getText().toString());

        activity.findViewById(R.id.btn_upgrade).performClick();
        // The answer comes from the local server, so the test waits for the toast rather than
        // reading it at once.
        Waiting.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
