/*
 * A vertically stacked tab that shows an optional small icon above a bold, centred label, serving
 * as one selectable chart line-type option. The line-type key and the label text are read from XML
 * attributes in initAttrs before initView builds the child views, so the label is fixed at
 * construction. Each dispatchDraw picks the background and text colour from ThemeConfig according
 * to isSelected(), creating one background drawable per state the first time it is needed. The
 * show* methods load an icon through a per-view cache of weak references keyed by resource id and
 * make it visible, and hideIcon collapses it again.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.util.DeviceUtil;

import java.lang.ref.WeakReference;

public class LineTypeTab extends LinearLayout {

    /**
     * Icon width, height and top margin are in dp and converted to pixels in initView; textSizeSp
     * goes to TextView.setTextSize(float), which treats the value as scaled pixels.
     */
    private static int tjWidth = 15;
    private static int tjHeight = 15;
    private static int tjMarginTop = 4;
    private static int textSizeSp = 18;
    /**
     * Resource ids handed to getIcon, which also uses them as keys in drawableCache.
     */
    private static final int tjIcon = R.drawable.tj_background;
    private static final int qkIcon = R.drawable.qk_background;
    private static final int ykIcon = R.drawable.yk_background;
    private static final int byIcon = R.drawable.by_background;
    /**
     * Key that containers read through getLineType and map to a LineType; it stays null when the
     * attribute is absent from the XML.
     */
    private String lineType;
    private String LineTypeShow;
    /**
     * Built lazily on the first draw in each state and reused afterwards, so the geometry and
     * orientation captured at that first draw stay fixed.
     */
    private Drawable selectedBackground;
    private Drawable background;
    private ImageView icon;
    TextView textView;
    /**
     * Weak references let an icon drawable be collected once nothing else holds it; getIcon
     * reloads it when the reference has been cleared.
     */
    private SparseArray<WeakReference<Drawable>> drawableCache = new SparseArray<>();

    public LineTypeTab(Context context) {
        super(context);
        init(null, 0);
    }

    public LineTypeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LineTypeTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The order matters because initView sets the label from LineTypeShow, so the attributes must
     * be read first.
     */
    private void init(AttributeSet attrs, int defStyle) {
        initAttrs(attrs, defStyle);
        initView();
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        // The TypedArray must be recycled after use, which is why the reads are wrapped in
        // try/finally.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LineTypeTab, defStyle, 0);
        try {
            lineType = a.getString(R.styleable.LineTypeTab_lineType);
            LineTypeShow = a.getString(R.styleable.LineTypeTab_lineTypeShow);
        } finally {
            a.recycle();
        }
    }

    private void initView() {
        setOrientation(VERTICAL);
        // dp2px returns a float, and the cast truncates it to whole pixels.
        LinearLayout.LayoutParams iconLp =
            new LinearLayout.LayoutParams((int) DeviceUtil.dp2px(getResources(), tjWidth),
                (int) DeviceUtil.dp2px(getResources(), tjHeight));
        iconLp.setMargins(0, (int) DeviceUtil.dp2px(getResources(), tjMarginTop), 0, 0);
        iconLp.gravity = Gravity.CENTER;
        icon = new ImageView(getContext());
        icon.setLayoutParams(iconLp);
        // The icon starts GONE, so it takes no space and the label fills the tab until a show*
        // call.
        icon.setVisibility(View.GONE);
        addView(icon);
        textView = new TextView(getContext());
        // A height of 0 with weight 1 gives the label all the vertical space left after the icon.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1);
        lp.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setText(LineTypeShow);
        textView.setTextSize(textSizeSp);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(textView);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the background and text colour are re-evaluated on every
        // pass, so the visible state follows isSelected() without a separate selection callback.
        super.dispatchDraw(canvas);

        switchBackground();

        switchTextColor();
    }

    private void switchTextColor() {
        if (isSelected()) {
            textView.setTextColor(ThemeConfig.themeConfig.lineType.selected_text_color);
        } else {
            textView.setTextColor(ThemeConfig.themeConfig.lineType.text_color);
        }
    }

    /**
     * The selected state uses MyShape, which draws the normal fill plus a 4dp bar in the selected
     * colour along the bottom in portrait or along the right edge in landscape. The unselected
     * state uses a plain fill.
     */
    private void switchBackground() {
        if (isSelected()) {
            if (selectedBackground == null) {
                boolean isPortrait = isPortrait();
                MyShape shape = new MyShape(getLeft(), getTop(), getRight(), getBottom(),
                    DeviceUtil.dp2px(getResources(), 4));
                shape.setBackgroundColor(ThemeConfig.themeConfig.lineType.background);
                shape.setSelectBackgroundColor(ThemeConfig.themeConfig.lineType.selected_background);
                shape.setIsPortrait(isPortrait);
                selectedBackground = new ShapeDrawable(shape);
            }
            setBackgroundDrawable(selectedBackground);
        } else {
            if (background == null) {
                background = new ShapeDrawable(new Shape() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        // The colour is read from the theme on every draw, so a theme change shows
                        // without rebuilding the drawable.
                        paint.setColor(ThemeConfig.themeConfig.lineType.background);

                        canvas.drawRect(0, 0, getRight(), getBottom(), paint);
                    }
                });
            }
            setBackgroundDrawable(background);
        }
    }

    /**
     * Fills the whole area with the theme background, then draws a bar selectOffset thick in the
     * theme's selected colour; both colours are read from ThemeConfig at draw time.
     */
    static class MyShape extends Shape {
        float left;
        float top;
        float right;
        float bottom;
        int backgroundColor;
        int selectBackgroundColor;
        boolean isPortrait;

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setSelectBackgroundColor(int selectBackgroundColor) {
            this.selectBackgroundColor = selectBackgroundColor;
        }

        public void setIsPortrait(boolean isPortrait) {
            this.isPortrait = isPortrait;
        }

        float selectOffset;
        public MyShape(float left, float top, float right, float bottom, float selectOffset) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.selectOffset = selectOffset;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(ThemeConfig.themeConfig.lineType.background);
            canvas.drawRect(0, 0, right, bottom, paint);

            paint.setColor(ThemeConfig.themeConfig.lineType.selected_background);
            if(isPortrait){
                // For example, bottom 120 and selectOffset 10 give a full-width bar from y=110 to
                // y=120.
                float top = bottom - selectOffset;
                canvas.drawRect(0, top, right, bottom, paint);
            }else{
                // For example, right 200 and selectOffset 10 give a full-height bar from x=190 to
                // x=200.
                float left = right - selectOffset;
                canvas.drawRect(left, 0, right, bottom, paint);
            }
        }
    }

    /**
     * Only ORIENTATION_PORTRAIT counts as portrait; landscape and undefined both take the other
     * branch.
     */
    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public String getLineType() {
        return lineType;
    }

    public void hideIcon() {
        icon.setVisibility(View.GONE);
    }

    public void showTj() {
        icon.setImageDrawable(getIcon(tjIcon));
        icon.setVisibility(View.VISIBLE);
    }

    public void showQk() {
        icon.setImageDrawable(getIcon(qkIcon));
        icon.setVisibility(View.VISIBLE);
    }

    public void showYk() {
        icon.setImageDrawable(getIcon(ykIcon));
        icon.setVisibility(View.VISIBLE);
    }

    public void showBy() {
        icon.setImageDrawable(getIcon(byIcon));
        icon.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the cached drawable while its weak reference is still alive; otherwise it loads the
     * resource and replaces the cache entry with a fresh reference.
     */
    private Drawable getIcon(int resId) {

        Drawable drawable = null;
        // Both checks are needed because the entry may be missing, or present with its referent
        // already collected.
        if (drawableCache.get(resId) != null && drawableCache.get(resId).get() != null) {
            drawable = drawableCache.get(resId).get();
        } else {
            drawable = getResources().getDrawable(resId);
            drawableCache.put(resId, new WeakReference<>(drawable));
        }
        return drawable;
    }
}
