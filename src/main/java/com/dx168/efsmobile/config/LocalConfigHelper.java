package com.dx168.efsmobile.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevio.tools.FileUtil;

/**
 * Reads the app's local configuration: JSON files kept in the assets folder "config/".
 */
public class LocalConfigHelper {

    /**
     * Parses the config file fileName into the type of typeToken. Returns null when the file is
     * missing or empty.
     */
    public static <T> T getLocalConfigInfo(Context context, TypeToken<T> typeToken, String fileName) {
        String json = FileUtil.toStringFromAsset(context, "config/" + fileName);
        return new Gson().fromJson(json, typeToken.getType());
    }
}
