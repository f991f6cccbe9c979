package com.dx168.efsmobile.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache by key, using up to an eighth of the VM's memory; the least recently
 * used bitmaps go first.
 */
public class ImageCache extends LruCache<String, Bitmap> {

    public ImageCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
