package com.nortevio.tools;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * The whole asset at path as UTF-8 text, or null when it cannot be read.
     */
    public static String toStringFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return new String(ByteStreams.toByteArray(in), Charsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
