package com.umeng.message.proguard;

/**
 * Stand-in for the Umeng push SDK's message listener (not served by any registry): aP hands it each
 * message of a response as JSON text, or an error code.
 */
public interface aR {

    void onHandleMessage(String message);

    void onHandleError(String error);
}
