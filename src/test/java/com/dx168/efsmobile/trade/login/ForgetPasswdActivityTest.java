/*
 * Walks the forgotten-password flow: enter an identity number and wait for the masked mobile
 * number on the next step. Then request an SMS code, read that code back with
 * LocalServers.lastSmsCode, and set a new password. Success is judged by the timer view appearing
 * and by the latest toast.
 */
package com.dx168.efsmobile.trade.login;

import android.widget.EditText;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswdActivityTest {

    @Test
    public void theIdentityNumberAndTheSmsCodeSetANewPassword() throws Exception {
        // LocalServers is started before the activity is built, since the clicks below wait on its
        // replies.
        LocalServers.start();
        ForgetPasswdActivity activity = Robolectric.buildActivity(ForgetPasswdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.identification_edit_text)).setText("110101199001011237");
        activity.findViewById(R.id.next_step_text_view).performClick();
        // The mobile-number view exists only once the next step's layout is shown, so its presence
        // marks the step change.
        Waiting.until(() -> activity.findViewById(R.id.user_mobile_number_text) != null);
        assertEquals("138****0001", ((TextView) activity.findViewById(R.id.user_mobile_number_text)).getText().toString());

        // Requests the code. lastSmsCode then reads the one sent to the number shown masked above.
        activity.findViewById(R.id.verification_code_btn).performClick();
        Waiting.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.verification_code_text)).setText(LocalServers.lastSmsCode("13800000001"));
        ((EditText) activity.findViewById(R.id.new_password_edit_text)).setText("123456");
        ((EditText) activity.findViewById(R.id.new_password_edit_text_confirm)).setText("123456");
        activity.findViewById(R.id.confirm_text_view).performClick();
        // The timer view appears after the reset reply, so waiting for it orders the toast check
        // after that reply.
        Waiting.until(() -> activity.findViewById(R.id.tv_timer) != null);

        assertNotNull(activity.findViewById(R.id.tv_timer));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
    }
}
