package com.easemob.applib.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;

/**
 * Starts the chat SDK and tells whether its account is logged in. The app makes one subclass at
 * its start, which getInstance hands out from then on.
 */
public abstract class HXSDKHelper {

    private static HXSDKHelper me;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public void onInit(Context context) {
        EMClient.getInstance().init(context);
    }

    public boolean isLogined() {
        return EMClient.getInstance().isLoggedInBefore();
    }
}
