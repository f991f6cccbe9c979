/*
 * Renders the window's root view into a bitmap the size of that view, writes it as a PNG to one
 * cache file and passes its path to ShareProxy. A failed write is logged, and then nothing is
 * shared.
 */
package com.dx168.efsmobile.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.sharesdk.ShareProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares a picture of what the screen shows.
 */
public class ShareScreenShot {

    private static final String TAG = "ShareScreenShot";

    /**
     * Draws the activity's window into a PNG in its cache folder and shares that picture.
     */
    public static void Share(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so call this only after the window
        // is laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The name is fixed, so each share overwrites the previous picture.
        File file = new File(activity.getCacheDir(), "screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "screenshot not saved", e);
            return;
        }
        ShareProxy.share(activity, activity.getString(R.string.app_name), null, file.getAbsolutePath(), null);
    }
}
