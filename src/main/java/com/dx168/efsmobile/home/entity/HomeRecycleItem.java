package com.dx168.efsmobile.home.entity;

import android.content.Intent;

/**
 * A shortcut of the home screen's top grid: its icon, its text and the intent it opens.
 */
public class HomeRecycleItem {
    private final int iconRes;
    private final String text;
    private final Intent intent;

    public HomeRecycleItem(int iconRes, String text, Intent intent) {
        this.iconRes = iconRes;
        this.text = text;
        this.intent = intent;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public Intent getIntent() {
        return intent;
    }
}
