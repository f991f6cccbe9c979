/*
 * Draws a rounded rectangle at the target view's bounds, filled with the background colour and
 * then outlined in the border colour, with one Paint reused for both passes.
 */
package com.nortevio.chart.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;
import android.view.View;

/**
 * A marker's background: the target view's area filled and framed, with rounded corners.
 */
public class MarkerViewShape extends Shape {

    private final View target;
    private final int background;
    private final int borderColor;
    private final float borderWidth;

    public MarkerViewShape(View target, int background, int borderColor, float borderWidth) {
        this.target = target;
        this.background = background;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // getLeft and the other bounds are relative to the target's parent, so the canvas is
        // expected in the parent's coordinates.
        RectF area = new RectF(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        // The stroke is centred on the outline, so insetting by half its width keeps the whole
        // border inside the view.
        area.inset(borderWidth / 2, borderWidth / 2);
        // The corner radius scales with the border: a 2 px border gives 6 px corners.
        float radius = borderWidth * 3;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(background);
        canvas.drawRoundRect(area, radius, radius, paint);
        // The stroke is drawn after the fill, so the border stays visible over the background
        // edge.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawRoundRect(area, radius, radius, paint);
    }
}
