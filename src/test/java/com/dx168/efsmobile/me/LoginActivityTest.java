/*
 * Checks the login screen's messages for a missing account, a missing password and a wrong
 * password; on a wrong password the screen stays open.
 */
package com.dx168.efsmobile.me;

import com.dx168.efsmobile.Waiting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void noUser() throws Exception {
        // Each test starts with the servers running and nobody logged in.
        MeTests.session(null);
    }

    @After
    public void close() {
        MeTests.close();
    }

    @Test
    public void emptyFieldAndWrongPasswordShowTheirMessages() throws Exception {
        LoginActivity activity = MeTests.open(LoginActivity.class, null);

        activity.confirmBtn.performClick();
        // The toast is posted to the main looper, so it is run before being read.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入手机号或用户名", ShadowToast.getTextOfLatestToast());

        activity.account.setText("13800000001");
        activity.confirmBtn.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        activity.passwordET.setText("wrong");
        activity.confirmBtn.performClick();
        // The button is enabled again once the server's rejection is handled.
        Waiting.until(() -> activity.confirmBtn.isEnabled());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
