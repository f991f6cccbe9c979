/*
 * A row view that inflates home_column_title_layout into itself, binds its children and then
 * applies XML attributes from the MeItemLayout styleable. Those attributes set the left and right
 * icons, the main and right text, the text size and color, and whether the header and footer
 * dividers show. Every constructor runs the same order (inflate, inject, initAttrs), because
 * initAttrs uses the bound views directly. The public setters change the text, the icon (from a
 * drawable or from a URL loaded with Picasso) and the container height after construction.
 */
package com.dx168.efsmobile.me.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.squareup.picasso.Picasso;

public class HomeColumnTitleLayout extends FrameLayout {

    @InjectView(R.id.iv_icon)
    ImageView ivIcon;

    @InjectView(R.id.iv_go)
    ImageView ivGo;

    @InjectView(R.id.tv_text)
    TextView tvText;

    @InjectView(R.id.tv_right)
    TextView tvRightText;

    @InjectView(R.id.v_header_divider)
    View vHeaderDivider;

    @InjectView(R.id.v_footer_divider)
    View vFooterDivider;

    @InjectView(R.id.ll_container)
    RelativeLayout llContainer;

    /**
     * Passes null attrs down, so initAttrs applies only its defaults.
     */
    public HomeColumnTitleLayout(Context context) {
        this(context, null);
    }

    public HomeColumnTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true makes the layout a child of this FrameLayout.
     * ButterKnife.inject(this) must come after that, or the required-view lookups find nothing.
     */
    public HomeColumnTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_column_title_layout, this, true);
        ButterKnife.inject(this);
        initAttrs(context, attrs);
    }

    /**
     * This four-argument form exists only from API 21. It repeats the same inflate, inject and
     * initAttrs sequence.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeColumnTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_column_title_layout, this, true);
        ButterKnife.inject(this);
        initAttrs(context, attrs);
    }

    // content
    public void setContentText(String content) {
        if (tvText != null) {
            tvText.setText(content);
        }
    }

    /**
     * TextView.setTextSize(float) reads sp as scale-independent pixels, unlike the raw pixel size
     * applied in initAttrs.
     */
    public void setContentTextSizeAndStyle(Context context, int sp) {
        if (tvText != null) {
            tvText.setTextSize(sp);
        }
    }

    // right
    public void setRightText(String rightContent) {
        // Makes the right text visible on every call, even when rightContent is null or empty.
        if (tvRightText != null) {
            tvRightText.setVisibility(View.VISIBLE);
            tvRightText.setText(rightContent);
        }
    }

    // icon
    public void setIvIcon(Drawable drawable) {
        if (ivIcon != null) {
            ivIcon.setVisibility(VISIBLE);
            ivIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Does nothing for a null or empty url. Picasso loads the image into ivIcon in the background,
     * and any exception thrown while starting the request is swallowed. Unlike the Drawable
     * overload, this leaves the icon's visibility unchanged.
     */
    public void setIvIcon(String url) {
        if (ivIcon != null && !TextUtils.isEmpty(url)) {
            try {
                Picasso.with(getContext()).load(url).into(ivIcon);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Collects attribute values into locals that start from defaults, then applies all of them
     * even when attrs is null. A row created in code therefore gets no icons, empty texts, black
     * text at the default size and both dividers hidden.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        int textHeaderDivider = 0;
        int textFooterDivider = 0;
        int iconId = 0;
        int rightIconId = 0;
        CharSequence contentText = "";
        CharSequence textRight = "";
        ColorStateList contentTextColor = null;

        //默认文字大小
        int contentTextSize = (int) DensityUtil.dp2px(getResources(), 16);
        if (attrs != null) {
            // getIndexCount covers only attributes actually given a value, so an omitted attribute
            // never reaches the switch and its local keeps its initial value.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeItemLayout);
            int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = a.getIndex(i);
                switch (index) {
                    case R.styleable.MeItemLayout_itemText:
                        contentText = a.getText(index);
                        break;
                    case R.styleable.MeItemLayout_itemTextSize:
                        contentTextSize = a.getDimensionPixelSize(index, contentTextSize);
                        break;
                    case R.styleable.MeItemLayout_itemTextColor:
                        contentTextColor = a.getColorStateList(index);
                        break;
                    case R.styleable.MeItemLayout_itemIcon:
                        //item 左侧图标
                        iconId = a.getResourceId(index, 0);
                        break;
                    case R.styleable.MeItemLayout_itemRightIcon:
                        //item 右侧图标
                        rightIconId = a.getResourceId(index, 0);
                        break;
                    case R.styleable.MeItemLayout_itemHeaderDivider:
                        //头部分割线
                        textHeaderDivider = a.getBoolean(index, true) ? 1 : 0;
                        break;
                    case R.styleable.MeItemLayout_itemFooterDivider:
                        //底部分割线
                        textFooterDivider = a.getBoolean(index, false) ? 1 : 0;
                        break;
                    case R.styleable.MeItemLayout_itemRightText:
                        textRight = a.getText(index);
                        break;
                }
            }
            // recycle hands the TypedArray back for reuse, so it must not be read after this
            // point.
            a.recycle();
        }

        vHeaderDivider.setVisibility(textHeaderDivider == 1 ? View.VISIBLE : View.GONE);
        vFooterDivider.setVisibility(textFooterDivider == 1 ? View.VISIBLE : View.GONE);
        // Resource id 0 clears the image, so an absent itemIcon or itemRightIcon leaves that icon
        // empty.
        ivIcon.setImageResource(iconId);
        ivGo.setImageResource(rightIconId);
        tvText.setText(contentText.toString());
        // COMPLEX_UNIT_PX is used because contentTextSize is already in pixels; giving it in sp
        // would scale it a second time.
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        // A null list means itemTextColor was not set, so every state falls back to solid black.
        tvText.setTextColor(contentTextColor == null ? ColorStateList.valueOf(Color.BLACK) : contentTextColor);
        tvRightText.setText(textRight);
    }

    /**
     * 设置高度
     * */
    public void setHeight(Context context, int height) {
        // height is in dp and is converted with the given context's resources. llContainer already
        // has layout params from being inflated under a parent.
        ViewGroup.LayoutParams layoutParams = llContainer.getLayoutParams();
        layoutParams.height = (int) DensityUtil.dp2px(context.getResources(), height);
        llContainer.setLayoutParams(layoutParams);
    }
}
