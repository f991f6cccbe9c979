package com.nortevio.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page and app call each other by name. The page calls
 * {@code ytxBridge.send(handlerName, data, callbackId)}, which runs the handler registered under
 * that name on the main thread; its answer goes to the page's
 * {@code ytxPage.onCallBack(callbackId, data)}. The app calls the page's
 * {@code ytxPage.handle(handlerName, data, callbackId)}, and the page answers with
 * {@code ytxBridge.respond(callbackId, data)}.
 */
public class BridgeWebView extends WebView {

    /**
     * The name under which the page finds the app's side of the bridge.
     */
    public static final String BRIDGE_NAME = "ytxBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callBacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastCallBackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler handlerName with data; callBack receives the page's answer.
     */
    public void callHandler(String data, CallBackFunction callBack, String handlerName) {
        String callBackId = String.valueOf(++lastCallBackId);
        callBacks.put(callBackId, callBack);
        evaluateJavascript("ytxPage.handle(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ","
                + JSONObject.quote(callBackId) + ")", null);
    }

    /**
     * The app's side of the bridge as the page sees it. The page's JavaScript calls it on a
     * thread of its own, so each call is handed to the main thread.
     */
    public class Bridge {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callBackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler != null) {
                        handler.handler(data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String answer) {
                                if (!TextUtils.isEmpty(callBackId)) {
                                    evaluateJavascript("ytxPage.onCallBack(" + JSONObject.quote(callBackId) + ","
                                            + JSONObject.quote(answer) + ")", null);
                                }
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callBackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = callBacks.remove(callBackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
