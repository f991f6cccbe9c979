/*
 * Draws a grey full ring with a blue arc over it and the percentage centred inside, and redraws
 * whenever setProgress changes the value. The stroke width and text size scale with screen
 * density.
 */
package com.dx168.trade.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with its progress (0 to 100), the percentage written in
 * its middle.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    public void setProgress(int progress) {
        // Clamped to 0–100, so 150 shows as 100% and -5 as 0%.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the ring
        // inside the view; an 8dp stroke at density 2 is 16 px wide, inset 8.
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x1e, 0x6f, 0xd9));
        // Starts at -90 degrees, the top; a progress of 40 sweeps 360 × 40 / 100 = 144 degrees
        // clockwise.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, ringPaint);
        // ascent is negative, so (height − ascent − descent) / 2 puts the middle of the text at
        // the middle of the view.
        canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }
}
