package com.dx168.efsmobile.me.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A settings row of the Me screen: icon, text, right text and arrow, with the MeItemLayout
 * attributes. It is the row that HomeColumnTitleLayout draws.
 */
public class MeItemLayout extends HomeColumnTitleLayout {

    public MeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
