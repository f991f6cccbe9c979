package com.belromex.library.provider;

/**
 * What the app hands the HTTP clients: whether to log and inspect traffic, and the user's token.
 */
public interface ParameterGetter {

    boolean isDebuggable();

    String getToken();
}
