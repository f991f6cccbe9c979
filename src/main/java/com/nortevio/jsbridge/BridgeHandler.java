package com.nortevio.jsbridge;

/**
 * Answers one named call of a page: data is what the page sent, function takes the answer back to
 * the page.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
