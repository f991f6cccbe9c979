/*
 * A slider that drives only its upper value, drawn as a grey track with a coloured fill and a
 * thumb at that value. The constructor reads the bounds and starts the selection at the full
 * range. setSelectedMaxValue and onTouchEvent both keep the upper value no lower than
 * selectedMinValue, then call invalidate, so onDraw maps the value back to an x position.
 * selectedMinValue is written only in the constructor, so it stays at absoluteMinValue.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nortevio.chart.R;

/**
 * A seek bar over whole numbers from absoluteMinValue to absoluteMaxValue (layout attributes),
 * with a lower and an upper thumb; the setting panels move only the upper one. Dragging it tells
 * the listener, while dragging when setNotifyWhileDragging is on, else when the finger lifts;
 * setting a value from code tells nobody.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Told the selected values after the user moved a thumb.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int absoluteMinValue;
    private final int absoluteMaxValue;
    private int selectedMinValue;
    private int selectedMaxValue;
    private boolean notifyWhileDragging;
    private int lineColor = Color.YELLOW;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray has to be recycled after use, so the finally block recycles it even if
        // reading an attribute throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        try {
            absoluteMinValue = a.getInteger(R.styleable.RangeSeekBar_absoluteMinValue, 0);
            absoluteMaxValue = a.getInteger(R.styleable.RangeSeekBar_absoluteMaxValue, 100);
        } finally {
            a.recycle();
        }
        // The selection starts as the whole range, so the thumb is first drawn at the right end of
        // the track.
        selectedMinValue = absoluteMinValue;
        selectedMaxValue = absoluteMaxValue;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setSeekBarLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    /**
     * Moves the upper thumb to the value, held between the lower thumb and the maximum.
     */
    public void setSelectedMaxValue(T value) {
        // Clamped on both sides: with bounds 0 and 100 and the lower value 0, a value of 150 gives
        // 100 and -5 gives 0; intValue drops any fraction first.
        selectedMaxValue = Math.max(selectedMinValue, Math.min(absoluteMaxValue, value.intValue()));
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMaxValue() {
        return (T) Integer.valueOf(selectedMaxValue);
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMinValue() {
        return (T) Integer.valueOf(selectedMinValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        // Down, move and up each set the value from the current x, so a tap alone jumps the thumb;
        // other actions, such as cancel, change nothing.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // The track runs from one thumb radius to width minus one radius, so the thumb stays
            // inside the view; the floor of 1 avoids dividing by zero when the view is narrower
            // than two radii.
            float width = Math.max(1, getWidth() - 2 * thumbRadius());
            // Worked example: width 400 px at density 2 gives radius 16 and track 368; a touch at
            // x 200 gives (200 - 16) / 368 = 0.5.
            float fraction = Math.max(0, Math.min(1, (event.getX() - thumbRadius()) / width));
            // With bounds 0 and 100 that fraction rounds to 50; the result never drops below the
            // lower value.
            selectedMaxValue = Math.max(selectedMinValue, Math.round(absoluteMinValue + fraction * (absoluteMaxValue - absoluteMinValue)));
            invalidate();
            // While dragging, the listener hears only if notifyWhileDragging is set; the up event
            // always notifies.
            if (listener != null && (notifyWhileDragging || action == MotionEvent.ACTION_UP)) {
                listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
            }
        }
        // Returning true for every action when enabled keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at three thumb radii whatever the parent allows, e.g. 48 px at
        // density 2.
        int height = (int) (thumbRadius() * 3);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private float thumbRadius() {
        // 8 dp converted to pixels.
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = thumbRadius();
        float y = getHeight() / 2f;
        float width = getWidth() - 2 * radius;
        // The floor of 1 avoids dividing by zero when both bounds are equal.
        float range = Math.max(1, absoluteMaxValue - absoluteMinValue);
        // This is the inverse of the touch mapping, so the thumb lands where the finger set the
        // value.
        float maxX = radius + width * (selectedMaxValue - absoluteMinValue) / range;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.GRAY);
        // The grey full track is drawn first, so the coloured part up to the thumb is painted over
        // it.
        canvas.drawLine(radius, y, radius + width, y, paint);
        paint.setColor(lineColor);
        canvas.drawLine(radius, y, maxX, y, paint);
        canvas.drawCircle(maxX, y, radius, paint);
    }
}
