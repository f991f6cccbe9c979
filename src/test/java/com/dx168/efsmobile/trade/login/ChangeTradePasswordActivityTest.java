/*
 * Changes the trade password of account 880003 on its screen. It then checks that the old password
 * is refused at login and the new one accepted. Finally it sets the old password back through
 * TradeApi, as the inline comment below says.
 */
package com.dx168.efsmobile.trade.login;

import android.widget.EditText;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.trade.TradeSession;
import com.dx168.trade.TradeApi;
import com.dx168.trade.model.Parameter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangeTradePasswordActivityTest {

    @After
    public void close() {
        TradeSession.close();
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLongerDoes() throws Exception {
        TradeSession.logIn("880003", "112233");
        ChangeTradePasswordActivity change = TradeSession.open(ChangeTradePasswordActivity.class, null);
        // Runs pending main-thread work so the screen is set up before its fields are filled.
        ShadowLooper.idleMainLooper();
        ((EditText) change.findViewById(R.id.et_old_password)).setText("112233");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("abc123");
        change.findViewById(R.id.btn_confirm).performClick();
        // The screen finishing is the sign that the change was accepted.
        Waiting.until(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // tryLogIn returns the login activity. One that is still open means the login was refused,
        // with the wrong-password toast.
        assertFalse(TradeSession.tryLogIn("880003", "112233").isFinishing());
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(TradeSession.tryLogIn("880003", "abc123").isFinishing());

        // the data file's password again, for the other tests
        Parameter.ModifyPasswordParameter back = new Parameter.ModifyPasswordParameter();
        back.oldPwd = "abc123";
        back.newPwd = "112233";
        // Blocks on the first reply of the modify call. If the restore fails, later logins with
        // the original password would fail too.
        assertTrue(TradeApi.modifyPassword(back).toBlocking().first().isSuccess());
    }
}
