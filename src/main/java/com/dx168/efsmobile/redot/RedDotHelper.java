package com.dx168.efsmobile.redot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.dx168.efsmobile.utils.PreferenceKey;
import com.nortevio.tools.SharedPreferenceUtil;

/**
 * Red dots that tell of unread news, stored in the preferences per type and drawn at the right of
 * a toolbar action.
 */
public class RedDotHelper {

    public enum Type {
        CHAT_MESSAGE(PreferenceKey.KEY_HAS_NEW_CHAT);

        private final String key;

        Type(String key) {
            this.key = key;
        }
    }

    /**
     * Posted on the bus when a chat message arrives (true) or the unread chat is gone (false).
     */
    public static class NewRedDotEvent {
        public final boolean flag;

        public NewRedDotEvent(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * Marks an unread chat message.
     */
    public static void mark(Context context) {
        SharedPreferenceUtil.saveBoolean(context, Type.CHAT_MESSAGE.key, true);
    }

    /**
     * The chat messages are read.
     */
    public static void hide(Context context) {
        SharedPreferenceUtil.saveBoolean(context, Type.CHAT_MESSAGE.key, false);
    }

    /**
     * Drops every red dot, e.g. on logout.
     */
    public static void clear(Context context) {
        for (Type type : Type.values()) {
            SharedPreferenceUtil.saveBoolean(context, type.key, false);
        }
    }

    public static void update(TextView view) {
        update(view, Type.CHAT_MESSAGE);
    }

    /**
     * Shows the dot of type at the right of view while it is marked, and removes it otherwise.
     */
    public static void update(TextView view, Type type) {
        Drawable dot = null;
        if (SharedPreferenceUtil.getBoolean(view.getContext(), type.key, false)) {
            int size = Math.round(8 * view.getResources().getDisplayMetrics().density);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.RED);
            circle.setSize(size, size);
            dot = circle;
        }
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], dot, drawables[3]);
    }
}
