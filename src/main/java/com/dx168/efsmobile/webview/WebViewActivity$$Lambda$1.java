package com.dx168.efsmobile.webview;

import java.text.DecimalFormat;

final /* synthetic */ class WebViewActivity$$Lambda$1 implements Runnable {
    private final WebViewActivity arg$1;
    private final DecimalFormat arg$2;
    private final double arg$3;

    private WebViewActivity$$Lambda$1(WebViewActivity activity, DecimalFormat decimalFormat, double d) {
        this.arg$1 = activity;
        this.arg$2 = decimalFormat;
        this.arg$3 = d;
    }

    private static Runnable get$Lambda(WebViewActivity activity, DecimalFormat decimalFormat, double d) {
        return new WebViewActivity$$Lambda$1(activity, decimalFormat, d);
    }

    public static Runnable lambdaFactory$(WebViewActivity activity, DecimalFormat decimalFormat, double d) {
        return new WebViewActivity$$Lambda$1(activity, decimalFormat, d);
    }

    @Override
    public void run() {
        this.arg$1._lambda$onProgress$0(this.arg$2, this.arg$3);
    }
}
