/*
 * A chart view that keeps its data, axes and highlight, and draws grid, left labels, data and
 * highlight, unlike the library it does no zooming or dragging of its own and only forwards
 * gestures.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's BarLineChartBase (its Chart base folded in): a view that keeps its
 * data, axes, legend and highlight, sizes its y axes from the data, draws the grid, the left
 * labels, the data (through DataRenderer), the highlight line and the marker plainly, and passes
 * touches, drags and pinches to its gesture listener. It does no zooming or scrolling itself.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected boolean mDataNotSet = true;
    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    protected XAxis mXAxis = new XAxis();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Highlight mHighlight;
    protected MarkerView mMarkerView;

    private final Legend mLegend = new Legend();
    private final Transformer mLeftTransformer = new Transformer(mViewPortHandler, mAxisLeft);
    private final Transformer mRightTransformer = new Transformer(mViewPortHandler, mAxisRight);
    private final DataRenderer mRenderer = new DataRenderer(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mOffsets = new float[4];
    private OnChartGestureListener mGestureListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private boolean mTouchEnabled = true;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private int mHighlightColor = Color.LTGRAY;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // Turned off here, whereas the library shows both y axes by default.
        mAxisRight.setEnabled(false);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onChartSingleTapped(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onChartDoubleTapped(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mGestureListener != null) {
                    mGestureListener.onChartDragging(e2, BarLineChartBase.this);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mGestureListener != null) {
                    mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mGestureListener != null) {
                    // The y factor is always 1 here; the library reports separate x and y scale
                    // factors.
                    mGestureListener.onChartScale(detector.getScaleFactor(), 1f, BarLineChartBase.this);
                }
                return true;
            }
        });
    }

    public void setData(T data) {
        mData = data;
        mDataNotSet = data == null;
        mHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        setData(null);
    }

    /**
     * Sizes the axes and x slots from the data, and redraws.
     */
    public void notifyDataSetChanged() {
        if (mData != null) {
            calcMinMax();
            mLeftTransformer.setXValCount(mData.getXValCount());
            mRightTransformer.setXValCount(mData.getXValCount());
        }
        invalidate();
    }

    protected void calcMinMax() {
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        invalidate();
    }

    public Highlight getHighlighted() {
        return mHighlight;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        mViewPortHandler.restrainViewPort(mOffsets[0], mOffsets[1], mOffsets[2], mOffsets[3]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mPaint);
        }
        // The library draws a no-data message when unset; this stub draws only the grid
        // background.
        if (mDataNotSet) {
            return;
        }
        drawLeftAxis(canvas);
        mRenderer.drawData(canvas);
        drawHighlight(canvas);
    }

    private void drawLeftAxis(Canvas canvas) {
        if (!mAxisLeft.isEnabled()) {
            return;
        }
        mPaint.setTextSize(getResources().getDisplayMetrics().density * 10);
        for (float value : mAxisLeft.getLabelValues()) {
            float[] pts = {0, value};
            mLeftTransformer.pointValuesToPixel(pts);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(mAxisLeft.getGridColor());
                mPaint.setStrokeWidth(mAxisLeft.getGridLineWidth());
                canvas.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mPaint);
            }
            if (mAxisLeft.isDrawLabelsEnabled()) {
                mPaint.setColor(mAxisLeft.getTextColor());
                float y = Math.max(pts[1] - 2, mViewPortHandler.contentTop() + mPaint.getTextSize());
                canvas.drawText(mAxisLeft.getFormattedLabel(value), mViewPortHandler.contentLeft() + 4, y, mPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        float[] pts = {mHighlight.getXIndex(), 0};
        mLeftTransformer.pointValuesToPixel(pts);
        mPaint.setColor(mHighlightColor);
        mPaint.setStrokeWidth(1);
        canvas.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mPaint);
        DataSet<? extends Entry> set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        Entry entry = set == null ? null : set.getEntryForXIndex(mHighlight.getXIndex());
        if (mMarkerView != null && entry != null) {
            mMarkerView.refreshContent(entry, mHighlight);
            mMarkerView.draw(canvas, pts[0], mViewPortHandler.contentTop());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches go to View; the library's own touch handler zooms and drags
        // even with no gesture listener set.
        if (!mTouchEnabled || mGestureListener == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mGestureListener.onUp(event);
        }
        return true;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftTransformer : mRightTransformer;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsets[0] = left;
        mOffsets[1] = top;
        mOffsets[2] = right;
        mOffsets[3] = bottom;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    /**
     * The options below steer the library's own zooming, scrolling and value labels, which this
     * stand-in leaves to the gesture listener; they are accepted and have no effect.
     */
    public void setDescription(String description) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }
}
