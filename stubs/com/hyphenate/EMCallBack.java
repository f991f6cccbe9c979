package com.hyphenate;

/**
 * Stand-in for the Hyphenate chat SDK (a cloud messaging service that no registry serves): the
 * result of a login, logout or download.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
