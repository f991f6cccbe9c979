package com.dx168.efsmobile.notification.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dx168.efsmobile.R;

/**
 * Shows a notification's text; its title is the dialog's title when it has one.
 */
public class MessageNotificationDialog extends NotificationDialog {

    public MessageNotificationDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_notification_message;
    }

    @Override
    protected void initDialog() {
        if (message.title != null) {
            titleView.setText(message.title);
        }
        ((TextView) findViewById(R.id.tv_notification_text)).setText(message.text);
    }
}
