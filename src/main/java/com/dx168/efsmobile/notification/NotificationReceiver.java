package com.dx168.efsmobile.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.notification.dialog.MessageNotificationDialog;
import com.dx168.efsmobile.notification.dialog.NotificationDialog;
import com.nortevio.notification.NotificationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the app's push notifications, each with its NotificationMessage under that class's
 * simple name. While one of the app's screens is in front the notification shows there in a
 * MessageNotificationDialog, whose confirm opens the screens NotificationNavigation names for it;
 * otherwise they open at once, above the main screen.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        final Activity front = BaseActivity.getFront();
        if (front == null) {
            open(context, NotificationNavigation.getInstance().buildIntents(context, intent, true));
            return;
        }
        MessageNotificationDialog dialog = new MessageNotificationDialog(front);
        dialog.setData((NotificationMessage) intent.getParcelableExtra(NotificationMessage.class.getSimpleName()));
        dialog.setOnDialogClickListener(new NotificationDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                open(front, NotificationNavigation.getInstance().buildIntents(front, intent));
            }
        });
        dialog.show();
    }

    /**
     * Starts the screens, and DxService for a notification that it handles.
     */
    private static void open(Context context, Intent[] intents) {
        List<Intent> activities = new ArrayList<>();
        for (Intent intent : intents) {
            if (intent.getBooleanExtra(NotificationNavigation.INTENT_IS_SERVICE, false)) {
                context.startService(intent);
            } else {
                activities.add(intent);
            }
        }
        if (!activities.isEmpty()) {
            context.startActivities(activities.toArray(new Intent[activities.size()]));
        }
    }
}
