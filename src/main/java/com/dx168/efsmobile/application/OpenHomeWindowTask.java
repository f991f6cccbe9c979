/*
 * A Runnable that starts HomeWindowActivity from the given MainActivity, building the Intent with
 * the application context.
 */
package com.dx168.efsmobile.application;

import android.content.Intent;
import android.util.Log;

class OpenHomeWindowTask implements Runnable {
    /**
     * Kept so run can start the activity from the caller's task.
     */
    final MainActivity activity;

    OpenHomeWindowTask(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.getApplicationContext(),HomeWindowActivity.class);
        Log.d("jwjTest", "LaunchActivityWindowEvent: ");
        activity.startActivity(intent);
    }
}
