package com.dx168.efsmobile.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortevio.jsbridge.BridgeWebView;

/**
 * The live room's web view: a bridge web view that tells whether its last page load failed.
 */
public class LiveBridgeWebView extends BridgeWebView {

    private boolean errorFinished;
    private OnLoadListener onLoadListener;

    public LiveBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                errorFinished = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorFinished = true;
                if (onLoadListener != null) {
                    onLoadListener.onReceivedError();
                }
            }
        });
    }

    /**
     * True when the page last loaded ended in an error.
     */
    public boolean isErrorFinished() {
        return errorFinished;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public interface OnLoadListener {
        void onReceivedError();
    }
}
