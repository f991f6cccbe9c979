package com.kyleduo.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * Stand-in for kyleduo's SwitchButton (not served by any registry), built on the support library's
 * SwitchCompat, which does the checked state, the toggle and the change listener.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
