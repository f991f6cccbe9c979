package com.dx168.efsmobile.me;

import com.nortevio.data.yg.User;
import com.nortevio.tools.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void newUserRegistersWithTheSmsCodeAndIsLoggedIn() throws Exception {
        MeTests.session(null, null);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        activity.account.setText("13912345678");
        activity.getVerificationCode.performClick();
        MeTests.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        activity.verificationCode.setText(LocalServers.lastSmsCode("13912345678"));
        ((android.widget.EditText) activity.findViewById(com.dx168.efsmobile.R.id.et_password)).setText("abc123");
        activity.confirmBtn.performClick();
        MeTests.waitUntil(activity::isFinishing);

        User user = UserHelper.getInstance(RuntimeEnvironment.getApplication()).getUser();
        assertEquals("用户5678", user.getNickname());
        assertEquals("13912345678", user.getPhone());
    }
}
