/*
 * Runnable carrying one upload progress reading. WebViewActivity.onProgress creates it on the
 * upload's thread and posts it to the UI thread, where run writes the percentage through
 * showUploadProgress.
 */
package com.dx168.efsmobile.webview;

import java.text.DecimalFormat;

final class UploadProgressTextTask implements Runnable {
    private final WebViewActivity activity;
    private final DecimalFormat format;
    /**
     * Percent uploaded. For example, 512 of 2048 bytes gives 25.0, shown as "25" with the pattern
     * "0".
     */
    private final double percent;

    private UploadProgressTextTask(WebViewActivity activity, DecimalFormat format, double percent) {
        this.activity = activity;
        this.format = format;
        this.percent = percent;
    }

    private static Runnable createInstance(WebViewActivity activity, DecimalFormat format, double percent) {
        return new UploadProgressTextTask(activity, format, percent);
    }

    public static Runnable lambdaFactory$(WebViewActivity activity, DecimalFormat format, double percent) {
        return new UploadProgressTextTask(activity, format, percent);
    }

    @Override
    public void run() {
        this.activity.showUploadProgress(this.format, this.percent);
    }
}
