/*
 * Runnable that hides a WebViewActivity's upload progress when run. It is posted to the UI thread
 * once an upload completes.
 */
package com.dx168.efsmobile.webview;


final class HideUploadProgressTask implements Runnable {
    private final WebViewActivity activity;

    private HideUploadProgressTask(WebViewActivity activity) {
        this.activity = activity;
    }

    private static Runnable createInstance(WebViewActivity activity) {
        return new HideUploadProgressTask(activity);
    }

    public static Runnable lambdaFactory$(WebViewActivity activity) {
        return new HideUploadProgressTask(activity);
    }

    @Override
    public void run() {
        // This touches views, so it must run on the main thread.
        this.activity.hideUploadProgressOnUiThread();
    }
}
