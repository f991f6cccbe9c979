package com.dx168.efsmobile.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that narrows its letters when the text is wider than the view, so that it shows
 * whole.
 */
public class AutoScaleTextView extends TextView {

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float current = getTextScaleX();
        getPaint().setTextScaleX(1f);
        float width = getPaint().measureText(getText().toString());
        getPaint().setTextScaleX(current);
        float scale = available > 0 && width > available ? available / width : 1f;
        if (scale != getTextScaleX()) {
            setTextScaleX(scale);
        }
    }
}
