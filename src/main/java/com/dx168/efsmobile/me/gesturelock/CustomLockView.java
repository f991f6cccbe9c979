/*
 * Draws a three-by-three grid of points inside the largest centered square and records, in order,
 * each point the finger passes near. When the finger lifts, complete turns the recorded points
 * into an array and reports one of three outcomes to the listener, taking off an error try where
 * the class comment says. onDraw fills the points that were hit, joins them with lines, and draws
 * a trailing line to the finger unless the pattern was wrong. The status, the expected pattern and
 * the error count are set from outside before drawing starts.
 */
package com.dx168.efsmobile.me.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dx168.efsmobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A gesture lock: nine points in a square of three rows, joined by dragging across them. When the
 * finger lifts, a pattern of fewer than four points is too short; otherwise, while setting
 * (status 0) any pattern completes, and while checking (status 1) only the pattern given by
 * setmIndexs does. A short or wrong pattern while checking uses up one of the error times.
 */
public class CustomLockView extends View {

    /**
     * Set mode: any pattern long enough completes. Check mode: only a pattern equal to mIndexs
     * completes.
     */
    public static final int STATUS_SET = 0;
    public static final int STATUS_CHECK = 1;
    private static final int MIN_POINTS = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> drawn = new ArrayList<>();
    private int status = STATUS_SET;
    private int[] mIndexs;
    /**
     * Starts at the full allowance; a caller restores a lower stored count through setErrorTimes.
     */
    private int errorTimes = LockUtil.MAX_ERROR_TIMES;
    /**
     * Whether the points and lines drawn are shown while drawing.
     */
    private boolean show = true;
    private boolean touchable = true;
    /**
     * Set after a wrong pattern: the points stay shown in red until the next touch.
     */
    private boolean wrong;
    private float fingerX;
    private float fingerY;
    private OnCompleteListener onCompleteListener;

    public CustomLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A line width of 4 dp, turned into pixels by the screen density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public interface OnCompleteListener {
        void onComplete(int[] indexs);

        void onError();

        void onTooLess();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setmIndexs(int[] indexs) {
        this.mIndexs = indexs;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Whether the view takes touches.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setErrorTimes(int errorTimes) {
        this.errorTimes = errorTimes;
    }

    public int getErrorTimes() {
        return errorTimes;
    }

    /**
     * One third of the shorter side, so the grid stays square on a view that is not square.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * With a 300 by 300 view the cell is 100; index 5 has column 5 % 3 = 2, so x = 150 + 100 =
     * 250, and row 5 / 3 = 1, so y = 150.
     */
    private float centerX(int index) {
        return getWidth() / 2f + (index % 3 - 1) * cell();
    }

    private float centerY(int index) {
        return getHeight() / 2f + (index / 3 - 1) * cell();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the views beneath.
        if (!touchable) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern and clears the red shown after a wrong one.
                drawn.clear();
                wrong = false;
                addPointUnderFinger();
                break;
            case MotionEvent.ACTION_MOVE:
                addPointUnderFinger();
                break;
            case MotionEvent.ACTION_UP:
                addPointUnderFinger();
                complete();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addPointUnderFinger() {
        for (int i = 0; i < 9; i++) {
            // A point counts as hit within a third of a cell from its center, and each point is
            // added only once per pattern.
            if (Math.hypot(fingerX - centerX(i), fingerY - centerY(i)) < cell() / 3 && !drawn.contains(i)) {
                drawn.add(i);
            }
        }
    }

    private void complete() {
        int[] indexs = new int[drawn.size()];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = drawn.get(i);
        }
        // A touch that crossed no point, or a view with no listener, reports nothing and costs no
        // try.
        if (indexs.length == 0 || onCompleteListener == null) {
            return;
        }
        if (indexs.length < MIN_POINTS) {
            wrong = true;
            // A short pattern costs a try only in check mode; in set mode the user just draws
            // again.
            if (status == STATUS_CHECK) {
                errorTimes--;
            }
            onCompleteListener.onTooLess();
        } else if (status == STATUS_SET || Arrays.equals(indexs, mIndexs)) {
            // Clearing the points right away leaves an empty grid after a success.
            drawn.clear();
            onCompleteListener.onComplete(indexs);
        } else {
            wrong = true;
            errorTimes--;
            onCompleteListener.onError();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Points have a radius of a sixth of a cell, half the hit distance used in
        // addPointUnderFinger.
        float radius = cell() / 6;
        int lineColor = getResources().getColor(wrong ? R.color.lock_error : R.color.dx_blue_color);
        for (int i = 0; i < 9; i++) {
            // Hit points are filled in the line color, and the others are drawn as outlines in the
            // point color; with show off, all are drawn as outlines.
            boolean lit = show && drawn.contains(i);
            paint.setStyle(lit ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(lit ? lineColor : getResources().getColor(R.color.lock_point));
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
        }
        if (!show || drawn.isEmpty()) {
            return;
        }
        paint.setColor(lineColor);
        for (int i = 1; i < drawn.size(); i++) {
            canvas.drawLine(centerX(drawn.get(i - 1)), centerY(drawn.get(i - 1)), centerX(drawn.get(i)), centerY(drawn.get(i)), paint);
        }
        // The line that follows the finger is left off while a wrong pattern is shown in red.
        if (!wrong) {
            int last = drawn.get(drawn.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
    }
}
