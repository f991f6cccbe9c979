package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

/**
 * Stand-in for NetworkBench's OkHttp 3 hook (performance monitoring, not served by any registry):
 * a plain client builder.
 */
public class NBSOkHttp3Instrumentation {

    public static OkHttpClient.Builder builderInit() {
        return new OkHttpClient.Builder();
    }
}
