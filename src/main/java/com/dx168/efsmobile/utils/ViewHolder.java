package com.dx168.efsmobile.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of an item view once and keeps it in the item view's tag, so later lookups of the
 * same id skip findViewById. The item view's tag is used for this and must not be set otherwise.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> views = (SparseArray<View>) view.getTag();
        if (views == null) {
            views = new SparseArray<>();
            view.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
