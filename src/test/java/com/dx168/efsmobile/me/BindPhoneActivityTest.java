package com.dx168.efsmobile.me;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.Waiting;
import com.nortevio.tools.UserHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @After
    public void close() {
        MeTests.close();
    }

    @Test
    public void bindingAPhoneChangesItOnTheServer() throws Exception {
        MeTests.session("{\"username\":\"wx-demo\",\"nickname\":\"微信用户\",\"phone\":\"\",\"serverId\":3,\"ext\":{\"token\":\"demo-token-2\"}}",
                "{\"unionid\":\"wx-union-demo-2\",\"nickname\":\"微信用户\"}");
        BindPhoneActivity activity = MeTests.open(BindPhoneActivity.class, null);
        BindPhoneFragment fragment = (BindPhoneFragment) activity.getSupportFragmentManager().getFragments().get(0);

        fragment.mEtNewNum.setText("13900000002");
        fragment.mTvGetVerify.performClick();
        Waiting.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        fragment.mEtVerifyCode.setText(LocalServers.lastSmsCode("13900000002"));
        fragment.mBtnConfirm.performClick();
        Waiting.until(activity::isFinishing);

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", UserHelper.getInstance(RuntimeEnvironment.getApplication()).getUser().getPhone());
        // The WeChat user, who has no password, is now found by the new phone
        assertEquals("wx-demo", ApiFactory.getUserCenterApi().login("13900000002", "", "3").toBlocking().single()
                .user.getUsername());
    }
}
