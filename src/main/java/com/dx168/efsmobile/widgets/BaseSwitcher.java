package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

/**
 * Shows a subclass's items one at a time, each for getPieceTime() milliseconds, and then the
 * next, wrapping round after the last. start() begins again from the first item.
 */
public abstract class BaseSwitcher extends ViewSwitcher {
    private int currentPosition;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            currentPosition = (currentPosition + 1) % getCount();
            onBindItemView(getNextView(), currentPosition);
            showNext();
            postDelayed(this, getPieceTime());
        }
    };

    public BaseSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                return onCreateItemView();
            }
        });
    }

    /**
     * Shows the first item and, when there are more, switches on every period.
     */
    public void start() {
        removeCallbacks(next);
        currentPosition = 0;
        if (getCount() > 0) {
            onBindItemView(getCurrentView(), currentPosition);
            if (getCount() > 1) {
                postDelayed(next, getPieceTime());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }

    /**
     * The index of the item shown.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Makes one of the two views the items are shown in.
     */
    public abstract View onCreateItemView();

    /**
     * How long each item stays, in milliseconds.
     */
    public abstract int getPieceTime();

    public abstract int getCount();

    public abstract void onBindItemView(View view, int position);
}
