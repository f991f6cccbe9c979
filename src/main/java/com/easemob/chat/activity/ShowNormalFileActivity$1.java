package com.easemob.chat.activity;

import com.hyphenate.EMCallBack;

/**
 * Download callback. Each event is forwarded to the UI thread with runOnUiThread before any view
 * or the activity is touched.
 */
class ShowNormalFileActivity$1 implements EMCallBack {
    final ShowNormalFileActivity activity;

    ShowNormalFileActivity$1(ShowNormalFileActivity showNormalFileActivity) {
        this.activity = showNormalFileActivity;
    }

    @Override
    public void onSuccess() {
        this.activity.runOnUiThread(new ShowNormalFileActivity$1$1(this));
    }

    @Override
    public void onProgress(int progress, final String status) {
        this.activity.runOnUiThread(new ShowNormalFileActivity$1$2(this, progress));
    }

    @Override
    public void onError(int error, final String msg) {
        // Only the error path checks the activity reference before posting.
        if (this.activity != null) {
            this.activity.runOnUiThread(new ShowNormalFileActivity$1$3(this, msg));
        }
    }
}
