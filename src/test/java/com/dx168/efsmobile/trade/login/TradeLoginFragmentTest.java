/*
 * Tests login from the trade tab. @Before opens MainActivity, taps the trade icon and builds the
 * TradeLoginActivity it starts; each test then fills the account and password through logIn. An
 * accepted login finishes the screen and sets the trade-login flag. A blank password sets a field
 * error, and a wrong one leaves the screen open with a toast.
 */
package com.dx168.efsmobile.trade.login;

import android.content.Intent;
import android.widget.EditText;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeLoginFragmentTest {

    private TradeLoginActivity login;

    @Before
    public void openTheTradeTab() throws Exception {
        LocalServers.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_trade).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Tapping the trade icon while logged out must start the login screen.
        assertEquals(TradeLoginActivity.class.getName(), started.getComponent().getClassName());
        login = Robolectric.buildActivity(TradeLoginActivity.class, started).setup().get();
    }

    @After
    public void logOut() {
        // Releases the TradeProxy instance after each test, pass or fail.
        TradeProxy.getInstance().release();
    }

    @Test
    public void aDataFileAccountLogsInAndClosesTheLogin() throws Exception {
        logIn("880001", "123456");
        Waiting.until(() -> login.isFinishing());

        assertTrue(TradeHelper.isTradeLogin());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordShowsItsMessage() throws Exception {
        // A password of one space counts as empty. The message is set as the field's error rather
        // than shown as a toast.
        logIn("880001", " ");
        assertEquals("请输入交易密码", ((EditText) login.findViewById(R.id.et_password)).getError().toString());

        logIn("880001", "000000");
        // Waits for any toast, then checks that it is the wrong-password one.
        Waiting.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(TradeHelper.isTradeLogin());
    }

    private void logIn(String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_confirm).performClick();
        // Drains main-looper work so results such as the field error can be read as soon as logIn
        // returns.
        ShadowLooper.idleMainLooper();
    }
}
