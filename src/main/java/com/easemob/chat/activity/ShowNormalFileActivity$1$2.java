package com.easemob.chat.activity;

class ShowNormalFileActivity$1$2 implements Runnable {
    final ShowNormalFileActivity$1 callback;
    final int progress;

    ShowNormalFileActivity$1$2(ShowNormalFileActivity$1 callback, int i) {
        this.callback = callback;
        this.progress = i;
    }

    @Override
    public void run() {
        // Runs on the UI thread with the progress value captured when it was reported.
        this.callback.activity.progressBar.setProgress(this.progress);
    }
}
