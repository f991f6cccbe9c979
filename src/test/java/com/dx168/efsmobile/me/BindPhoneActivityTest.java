package com.dx168.efsmobile.me;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.nortevio.tools.UserHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @After
    public void close() {
        MeTests.close();
    }

    /**
     * A WeChat user, logged in with the WeChat button, binds a phone from the Me tab and then
     * replaces it; logging out forgets the WeChat profile.
     */
    @Test
    public void aWeChatUserBindsAPhoneAndReplacesIt() throws Exception {
        MeTests.session(null);
        MeFragment me = MeTests.wxLogIn();
        assertEquals("微信用户", me.nickname.getText().toString());
        Waiting.until(() -> me.avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) me.avatar.getDrawable()).getBitmap().getWidth() == 96);
        assertEquals(View.VISIBLE, me.mRlBindPhone.getVisibility());

        BindPhoneFragment bind = bindPhone(me, "13900000002");
        bind.mEtVerifyCode.setText("x");
        int toasts = ShadowToast.shownToastCount();
        bind.mBtnConfirm.performClick();
        Waiting.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.getActivity().isFinishing());
        confirm(bind, "13900000002");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("139****0002", me.phoneNum.getText().toString());

        // A new code is sent a minute after the last one
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        BindPhoneFragment replace = bindPhone(me, "13900000003");
        assertEquals("13900000002", replace.mEtOldNum.getText().toString());
        confirm(replace, "13900000003");
        assertEquals("139****0003", me.phoneNum.getText().toString());
        // The WeChat user, who has no password, is now found by the new phone
        assertEquals("wx-demo", ApiFactory.getUserCenterApi().login("13900000003", "", "3").toBlocking().single()
                .user.getUsername());

        me.btnLogout.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(UserHelper.getInstance(RuntimeEnvironment.getApplication()).hasWeixin());
    }

    /**
     * Opens the bind screen from the Me tab and has a code sent to the phone.
     */
    private static BindPhoneFragment bindPhone(MeFragment me, String phone) throws Exception {
        BindPhoneActivity activity = (BindPhoneActivity) MeTests.next(me.getActivity(), R.id.rl_bind_phone);
        BindPhoneFragment fragment = (BindPhoneFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.mEtNewNum.setText(phone);
        fragment.mTvGetVerify.performClick();
        Waiting.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return fragment;
    }

    /**
     * Confirms with the code sent to the phone, which closes the screen.
     */
    private static void confirm(BindPhoneFragment fragment, String phone) throws Exception {
        fragment.mEtVerifyCode.setText(LocalServers.lastSmsCode(phone));
        fragment.mBtnConfirm.performClick();
        Waiting.until(fragment.getActivity()::isFinishing);
    }
}
