/*
 * Runs on the UI thread to set the activity's progress bar to the value reported by the download
 * callback.
 */
package com.easemob.chat.activity;

class FileDownloadProgressTask implements Runnable {
    final FileDownloadCallback callback;
    final int progress;

    FileDownloadProgressTask(FileDownloadCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.callback.activity.progressBar.setProgress(this.progress);
    }
}
