/*
 * Checks that the first login of account 880003 starts the protocol screen, and that confirming
 * there finishes it with a success toast. A second login must then start no further activity.
 */
package com.dx168.efsmobile.trade.login;

import android.content.Intent;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.trade.TradeSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecureProtocolActivityTest {

    @After
    public void close() {
        TradeSession.close();
    }

    @Test
    public void anAccountSignsTheProtocolAfterItsFirstLoginOnly() throws Exception {
        TradeLoginActivity login = TradeSession.tryLogIn("880003", "112233");
        // Peeks rather than takes, so the next line can still consume the started intent.
        Waiting.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(SecureProtocolActivity.class.getName(), started.getComponent().getClassName());

        SecureProtocolActivity protocol = TradeSession.open(SecureProtocolActivity.class, started);
        protocol.findViewById(R.id.btn_confirm).performClick();
        Waiting.until(protocol::isFinishing);
        assertEquals("签订代履行交收协议条款成功", ShadowToast.getTextOfLatestToast());

        TradeLoginActivity again = TradeSession.tryLogIn("880003", "112233");
        // Flushes main-thread work so any activity the second login starts is recorded before
        // asserting that none was.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
