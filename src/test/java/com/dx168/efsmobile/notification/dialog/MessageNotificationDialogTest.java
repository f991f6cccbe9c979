package com.dx168.efsmobile.notification.dialog;

import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.nortevio.notification.NotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageNotificationDialogTest {

    @Test
    public void showsTheNotificationAndCancelClosesIt() {
        NotificationMessage message = new NotificationMessage();
        message.title = "开仓提醒";
        message.text = "白银计划已开仓";
        MessageNotificationDialog dialog = new MessageNotificationDialog(RuntimeEnvironment.getApplication());
        dialog.setData(message);
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("开仓提醒", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("白银计划已开仓", ((TextView) dialog.findViewById(R.id.tv_notification_text)).getText().toString());
        assertEquals("去看看", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
