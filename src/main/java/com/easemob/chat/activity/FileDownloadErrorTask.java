package com.easemob.chat.activity;

import android.widget.Toast;

import com.easemob.chat.R;

/**
 * Runs on the UI thread after a failed download: it removes the partly written file, shows the
 * failure text followed by the SDK's message, and closes the activity.
 */
class FileDownloadErrorTask implements Runnable {
    final FileDownloadCallback callback;
    final String msg;

    FileDownloadErrorTask(FileDownloadCallback callback, String msg) {
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Deletes only when a regular file exists at the path, so a missing file or a directory is
        // left alone.
        if (this.callback.activity.file != null && this.callback.activity.file.exists() && this.callback.activity.file.isFile()) {
            this.callback.activity.file.delete();
        }
        String failurePrefix = this.callback.activity.getResources().getString(R.string.Failed_to_download_file);
        Toast.makeText(this.callback.activity, failurePrefix + this.msg, Toast.LENGTH_SHORT).show();
        this.callback.activity.finish();
    }
}
