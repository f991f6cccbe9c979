package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK (a cloud messaging service that no registry serves): the
 * SDK's entry. The service's accounts are kept in this process; a login checks the password of an
 * account created before.
 */
public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final Map<String, String> accounts = new HashMap<>();
    private String currentUser;
    private EMChatManager chatManager;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the device's message store; the app calls it once, at its start.
     */
    public synchronized void init(Context context) {
        chatManager = new EMChatManager(context.getApplicationContext());
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            throw new HyphenateException("username or password is empty");
        }
        if (accounts.containsKey(username)) {
            throw new HyphenateException("user already exists: " + username);
        }
        accounts.put(username, password);
    }

    public synchronized void login(String username, String password, EMCallBack callback) {
        if (password != null && password.equals(accounts.get(username))) {
            currentUser = username;
            callback.onSuccess();
        } else {
            callback.onError(204, "user not found or wrong password: " + username);
        }
    }

    public synchronized void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }
}
