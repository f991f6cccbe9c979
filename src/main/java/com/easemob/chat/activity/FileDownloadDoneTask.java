/*
 * Runs on the UI thread after a download finishes: it opens the activity's downloaded file through
 * FileUtils, then closes the activity.
 */
package com.easemob.chat.activity;

import com.hyphenate.util.FileUtils;

class FileDownloadDoneTask implements Runnable {
    final FileDownloadCallback callback;

    FileDownloadDoneTask(FileDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FileUtils.openFile(this.callback.activity.file, this.callback.activity);
        this.callback.activity.finish();
    }
}
