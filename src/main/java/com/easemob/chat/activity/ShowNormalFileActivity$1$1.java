package com.easemob.chat.activity;

import com.hyphenate.util.FileUtils;

class ShowNormalFileActivity$1$1 implements Runnable {
    final ShowNormalFileActivity$1 callback;

    ShowNormalFileActivity$1$1(ShowNormalFileActivity$1 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Passes the downloaded file to FileUtils.openFile, then closes this screen.
        FileUtils.openFile(this.callback.activity.file, this.callback.activity);
        this.callback.activity.finish();
    }
}
