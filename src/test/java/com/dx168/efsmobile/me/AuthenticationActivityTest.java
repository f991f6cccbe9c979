/*
 * Checks the screen that confirms a logged-in user's login password: a wrong password keeps the
 * saved gesture, and the right one clears it and finishes with RESULT_OK.
 */
package com.dx168.efsmobile.me;

import android.app.Activity;
import android.content.Context;

import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.me.gesturelock.LockUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    @After
    public void close() {
        MeTests.close();
    }

    @Test
    public void loginPasswordClearsTheForgottenGesture() throws Exception {
        // The session holds a newly registered user whose password is abc123.
        MeTests.session(MeTests.registerUser("13911110000", "abc123"));
        Context context = RuntimeEnvironment.getApplication();
        // A gesture saved under the same key the status checks below read, so that clearing it can
        // be observed.
        LockUtil.savePwd(context, "", new int[]{0, 1, 2, 5});
        AuthenticationActivity activity = MeTests.open(AuthenticationActivity.class, null);

        activity.password.setText("abc12");
        activity.confirmBtn.performClick();
        // The button is enabled again once the server's answer is handled.
        Waiting.until(activity.confirmBtn::isEnabled);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the gesture in place.
        assertTrue(LockUtil.getPwdStatus(context, ""));

        activity.password.setText("abc123");
        activity.confirmBtn.performClick();
        // The screen finishes only after the server accepts the password.
        Waiting.until(activity::isFinishing);
        assertFalse(LockUtil.getPwdStatus(context, ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
