/*
 * Receives file download events from the SDK for ShowNormalFileActivity and moves each one onto
 * the UI thread as a small task: completion opens the file, progress moves the bar, and an error
 * deletes the file and reports the message.
 */
package com.easemob.chat.activity;

import com.hyphenate.EMCallBack;

class FileDownloadCallback implements EMCallBack {
    final ShowNormalFileActivity activity;

    FileDownloadCallback(ShowNormalFileActivity showNormalFileActivity) {
        this.activity = showNormalFileActivity;
    }

    @Override
    public void onSuccess() {
        this.activity.runOnUiThread(new FileDownloadDoneTask(this));
    }

    @Override
    public void onProgress(int progress, final String status) {
        this.activity.runOnUiThread(new FileDownloadProgressTask(this, progress));
    }

    @Override
    public void onError(int error, final String msg) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new FileDownloadErrorTask(this, msg));
        }
    }
}
