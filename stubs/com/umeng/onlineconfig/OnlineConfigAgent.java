package com.umeng.onlineconfig;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Stand-in for Umeng's online parameters (not served by any registry): the values come from the
 * asset onlineconfig.properties (UTF-8). A key it does not hold, or a missing file, answers null,
 * so the callers use their own defaults.
 */
public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private Properties params;

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public synchronized String getConfigParams(Context context, String key) {
        if (params == null) {
            params = new Properties();
            try (InputStream in = context.getAssets().open("onlineconfig.properties")) {
                params.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                // no settings file: every key keeps its default
            }
        }
        return params.getProperty(key);
    }
}
