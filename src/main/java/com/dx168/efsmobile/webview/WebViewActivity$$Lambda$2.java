package com.dx168.efsmobile.webview;


final /* synthetic */ class WebViewActivity$$Lambda$2 implements Runnable {
    private final WebViewActivity arg$1;

    private WebViewActivity$$Lambda$2(WebViewActivity activity) {
        this.arg$1 = activity;
    }

    private static Runnable get$Lambda(WebViewActivity activity) {
        return new WebViewActivity$$Lambda$2(activity);
    }

    public static Runnable lambdaFactory$(WebViewActivity activity) {
        return new WebViewActivity$$Lambda$2(activity);
    }

    @Override
    public void run() {
        this.arg$1._lambda$hideUploadProgressContainer$1();
    }
}
