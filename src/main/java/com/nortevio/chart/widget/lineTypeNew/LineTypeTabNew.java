/*
 * Draws one horizontal tab of a line-type bar: a label with an optional leading status icon, plus
 * a trailing arrow when originalType, read from XML attributes at construction, is negative. The
 * constructor reads the attributes first and then builds the child views for the normal or the
 * special case. Every dispatchDraw reapplies the background and text colour from ThemeConfig
 * according to isSelected, drawing a bar under the icon and label when selected. Containing bars
 * change the tab through setSelected, the show and hide icon methods, setLineTypeShowText and
 * resetText, while icons come from a per-tab cache of weakly held drawables keyed by resource id.
 */
package com.nortevio.chart.widget.lineTypeNew;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.util.DeviceUtil;

import java.lang.ref.WeakReference;

public class LineTypeTabNew extends LinearLayout {

    /**
     * Values of originalType for the two special tabs; resetText restores a fixed label only for
     * these two, although isSpecialType accepts any negative value.
     */
    public static final int SPEC_TYPE_MINUTE = -1;
    public static final int SPEC_TYPE_MORE = -2;

    /**
     * Sizes in dp, converted with DeviceUtil.dp2px before use; the drop arrow is two thirds of
     * tjWidth by tjHeight, so 15 * 2.0 / 3 = 10 dp each side.
     */
    private static int tjWidth = 15;
    private static int tjHeight = 15;
    private static int tjMarginTop = 4;

    /**
     * The text size goes to TextView.setTextSize(float), which takes sp; iconMarginRight is in dp
     * and spaces the status icon from the label.
     */
    private static int textSizeSp = 15;
    private static int iconMarginRight = 3;

    private static final int tjIcon = R.drawable.tj_background;
    private static final int qkIcon = R.drawable.qk_background;
    private static final int ykIcon = R.drawable.yk_background;
    private static final int byIcon = R.drawable.by_background;
    private static final int downIcon = R.drawable.down_arrow;
    private static final int upIcon = R.drawable.up_arrow;
    private static final int specialIcon = R.drawable.popup_more_selector;

    /**
     * Built once on the first unselected draw and reused afterwards, while selectedBackground is
     * rebuilt on every selected draw so its bar follows the current child positions.
     */
    private Drawable background;
    private Drawable selectedBackground;

    /**
     * Key compared with LineType values by the containing bar; lineTypeShow is the label text,
     * both read from XML and changeable through setters.
     */
    private String lineType;
    private String lineTypeShow;
    private int originalType = 0;  // 小于0为特殊类型 -1：太极线  -2：更多

    private ImageView icon;
    private ImageView iconDrop;
    /**
     * Created in both initNormal and initSpecial, so it is set once the constructor returns.
     */
    TextView textView;

    /**
     * Drawables are held weakly, so the garbage collector may drop them; getIcon then loads them
     * again on the next request.
     */
    private SparseArray<WeakReference<Drawable>> drawableCache = new SparseArray<>();

    public LineTypeTabNew(Context context) {
        super(context);
        init(null, 0);
    }

    public LineTypeTabNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LineTypeTabNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        initAttrs(attrs, defStyle);
        initView();
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        // With the single-argument constructor attrs is null and each attribute falls back to its
        // default, giving originalType 0, a normal tab.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.nortevio.chart.R.styleable.LineTypeTabNew, defStyle, 0);
        try {
            this.lineType = typedArray.getString(com.nortevio.chart.R.styleable.LineTypeTabNew_lineTypeNew);
            this.lineTypeShow = typedArray.getString(R.styleable.LineTypeTabNew_lineTypeShowNew);
            this.originalType = typedArray.getInteger(R.styleable.LineTypeTabNew_originalTypeNew,0);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }
    }

    private void initView() {
        // Both branches set the same orientation; they differ only in which children are added,
        // the special case adding the trailing arrow.
        if (!isSpecialType()) {
            setOrientation(HORIZONTAL);
            initNormal();
        } else {
            setOrientation(HORIZONTAL);
            initSpecial();
        }
    }

    /**
     * 初始化特殊类型标签
     */
    private void initSpecial() {
        // icon
        LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        iconParams.setMargins(0, 0, (int) DeviceUtil.dp2px(getResources(), iconMarginRight), 0);
        iconParams.gravity = Gravity.CENTER;
        icon = new ImageView(getContext());
        icon.setLayoutParams(iconParams);
        // The status icon starts hidden until a show method reveals it, and switchBackground then
        // starts the selection bar at it.
        icon.setVisibility(GONE);
        addView(icon);

        // textView
        textView = new TextView(getContext());
        // Unlike the normal label, this one is not limited to a single line.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(lineTypeShow);
        textView.setTextSize(textSizeSp);
        addView(textView);

        // iconDrop
        LayoutParams dropIconParams = new LayoutParams((int) DeviceUtil.dp2px(getResources(), (float) (tjWidth * 2.0 / 3
                )),(int) DeviceUtil.dp2px(getResources(), (float) (tjHeight * 2.0 / 3)));
        // tjMarginTop sets the arrow's left margin, 4 dp from the label.
        dropIconParams.setMargins((int) DeviceUtil.dp2px(getResources(), tjMarginTop), 0, 0, 0);
        dropIconParams.gravity = Gravity.CENTER;
        iconDrop = new ImageView(getContext());
        iconDrop.setLayoutParams(dropIconParams);
        iconDrop.setVisibility(VISIBLE);
        // The arrow starts in its default state; switchSpecialIcon swaps it with the up arrow.
        iconDrop.setImageDrawable(getIcon(specialIcon));
        addView(iconDrop);
    }

    private void initNormal() {
        // icon
        LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        iconParams.setMargins(0, 0, (int) DeviceUtil.dp2px(getResources(), iconMarginRight), 0);
        iconParams.gravity = Gravity.CENTER;
        icon = new ImageView(getContext());
        icon.setLayoutParams(iconParams);
        icon.setVisibility(GONE);
        addView(icon);

        // textView
        textView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        textView.setText(lineTypeShow);
        textView.setTextSize(textSizeSp);
        addView(textView);
    }

    /**
     * Because background and text colour are recomputed here on each redraw, a change of selected
     * state or of ThemeConfig takes effect the next time the tab draws.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 切换背景
        switchBackground();

        switchTextColor();
    }

    /**
     * 切换特殊类型标签 icon
     * @param up true:点击切换
     */
    public void switchSpecialIcon(boolean up) {
        // iconDrop exists only for special tabs, so this check also keeps normal tabs from
        // touching a null view.
        if (isSpecialType()) {
            if (up) {
                iconDrop.setImageDrawable(getIcon(upIcon));
            }
            else {
                iconDrop.setImageDrawable(getIcon(specialIcon));
            }
        }
    }

    /**
     * 切换文字颜色
     */
    private void switchTextColor() {
        // Colours are read from the shared ThemeConfig at each draw rather than stored in the tab.
        if (isSelected()) {
            textView.setTextColor(ThemeConfig.themeConfig.lineType.selected_text_color);
        } else {
            textView.setTextColor(ThemeConfig.themeConfig.lineType.text_color);
        }
    }

    private void switchBackground() {
        if (this.isSelected()) {
            boolean isPortrait = isPortrait();
            float selectedBottom;

            // The bar runs from the visible status icon, or from the label when the icon is
            // hidden, to the label's right edge, so a special tab's arrow lies outside it; icon
            // left 0 and label 20 to 80 px give a bar from 0 to 80, a hidden icon gives 20 to 80.
            int selectedLeft = (icon == null || icon.getVisibility() != VISIBLE) ? textView.getLeft() : icon.getLeft();
            // The bar's height is 4 dp converted to pixels.
            selectedBottom = DeviceUtil.dp2px(getResources(), 4);

            MyShape shape = new MyShape(selectedLeft, 0, textView.getRight(), getHeight(), selectedBottom);
            shape.setBackgroundColor(ThemeConfig.themeConfig.lineType.background);
            shape.setSelectBackgroundColor(ThemeConfig.themeConfig.lineType.selected_background);
            shape.setIsPortrait(isPortrait);
            selectedBackground = new ShapeDrawable(shape);
            setBackgroundDrawable(selectedBackground);
        } else {
            if (background == null) {
                background = new ShapeDrawable(new Shape() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        paint.setColor(ThemeConfig.themeConfig.lineType.background);
                        canvas.drawRect(0, 0, getRight(), getBottom(), paint);
                    }
                });
            }
            setBackgroundDrawable(background);
        }
    }

    /**
     * Fills from the origin to right and bottom with the theme background, then paints the
     * selected colour over a strip selectOffset tall along the bottom between left and right; with
     * bottom 120 and selectOffset 12 the strip covers y 108 to 120.
     */
    static class MyShape extends Shape {

        float left;
        float top;
        float right;
        float bottom;
        float selectOffset;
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

            // 绘制矩形
            paint.setColor(ThemeConfig.themeConfig.lineType.background);
            canvas.drawRect(0, 0, right, bottom, paint);

            paint.setColor(ThemeConfig.themeConfig.lineType.selected_background);
            if (isPortrait) {
                float py = bottom - selectOffset;
                canvas.drawRect(left, py, right, bottom, paint);
            } else {
                float py = bottom - selectOffset;
                canvas.drawRect(left, py, right, bottom, paint);
            }
        }
    }

    /**
     * 是否为竖屏
     * @return true:竖屏
     */
    protected boolean isPortrait() {
        // Read from the current resource configuration, so it follows rotations without any stored
        // state.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public String getLineType() {
        return lineType;
    }

    /**
     * 隐藏图片
     */
    public void hideIcon() {
        if (icon != null) {
            icon.setVisibility(GONE);
        }
    }

    /**
     * 设置条件选股icon
     */
    public void showTj() {
        if (icon != null) {
            icon.setImageDrawable(getIcon(tjIcon));
            icon.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置强空icon
     */
    public void showQk() {
        if (icon != null) {
            icon.setImageDrawable(getIcon(qkIcon));
            icon.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置阳空icon
     */
    public void showYk() {
        if (icon != null) {
            icon.setImageDrawable(getIcon(ykIcon));
            icon.setVisibility(VISIBLE);
        }
    }

    public void showBy() {
        if (icon != null) {
            icon.setImageDrawable(getIcon(byIcon));
            icon.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the cached drawable while it is still reachable, otherwise loads it from resources
     * and caches a new weak reference; repeated requests within this tab get the same Drawable
     * instance.
     */
    private Drawable getIcon(int iconId) {
        Drawable drawable;
        if (drawableCache.get(iconId) != null && drawableCache.get(iconId).get() != null) {
            drawable = drawableCache.get(iconId).get();
        } else {
            drawable = getResources().getDrawable(iconId);
            drawableCache.put(iconId, new WeakReference<Drawable>(drawable));
        }
        return drawable;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    /**
     * Updates the stored text and the shown label together; concatenation shows a null text as the
     * word null.
     */
    public void setLineTypeShowText(String text) {
        this.lineTypeShow = text;
        textView.setText("" + text);
    }

    public String getLineTypeShow() {
        return this.lineTypeShow;
    }

    /**
     * Any negative originalType counts as special, not only the two named constants.
     */
    public boolean isSpecialType() {
        return this.originalType < 0;
    }

    public int getOriginalType() {
        return this.originalType;
    }

    /**
     * 还原特殊类型文案
     */
    public void resetText() {
        // Tabs of any other type keep whatever label they currently show.
        if (originalType == SPEC_TYPE_MINUTE) {
            textView.setText("太极线");
        } else if (originalType == SPEC_TYPE_MORE) {
            textView.setText("更多");
        }
    }

}
