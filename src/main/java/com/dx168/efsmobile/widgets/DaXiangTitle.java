/*
 * Toolbar that takes its height, title text and right-side text action from XML attributes,
 * inflates its own title layout, and paints the app's blue background. initAttrs must run before
 * initView, because initView builds the layout params, title and right action from the values it
 * reads. The right action calls whatever click listener is set at tap time, and the navigation
 * setters also set the left icon.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.utils.Util;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class DaXiangTitle extends Toolbar {

    private TextView titleView;
    private String title;
    private String rightActionText;
    private View.OnClickListener rightActionListener;
    private TextView rightActionView;

    private int actionBarSize;

    public DaXiangTitle(Context context) {
        super(context);
        init(null, 0);
    }

    public DaXiangTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DaXiangTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        initAttrs(attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化属性配置
     */
    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        // actionBarSize defaults to 0.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DaXiangTitle,defStyleAttr,0);
        try {
            // getDimension returns a float that the cast truncates to whole pixels.
            actionBarSize = (int) typedArray.getDimension(R.styleable.DaXiangTitle_actionBarHeight, 0);
            title = typedArray.getString(R.styleable.DaXiangTitle_actionTitle);
            rightActionText = typedArray.getString(R.styleable.DaXiangTitle_rightActionText);
        }finally {
            typedArray.recycle();
        }
    }

    /**
     * 控制右边按钮显示
     */
    public void setRightActionViewVisible(int visible){
        if (null != rightActionView){
            rightActionView.setVisibility(visible);
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // The layout must be inflated into this toolbar before the findViewById calls below can
        // find the title and action views.
        LayoutInflater.from(getContext()).inflate(R.layout.da_xiang_title, this);
        setBackgroundColor(getResources().getColor(R.color.dx_blue_color));

        // The height comes from the actionBarHeight attribute, while the width fills the parent.
        final Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, actionBarSize);
        setLayoutParams(layoutParams);

        titleView = (TextView) findViewById(R.id.common_toolbar_title);
        setActionTitle(title);

        rightActionView = (TextView) findViewById(R.id.common_toolbar_right_text_action);
        if (!TextUtils.isEmpty(rightActionText)) {
            // For this particular text, when Util.isShowChat is false, the method returns before
            // the view's visibility, text or click listener is set here.
            if ("小秘书".equals(rightActionText) &&  !Util.isShowChat(getContext())){
                return;
            }
            rightActionView.setVisibility(VISIBLE);
            rightActionView.setText(rightActionText);
            // The listener field is read on each tap, so setRightActionOnClickListener may be
            // called before or after inflation; a tap with none set does nothing.
            rightActionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if(rightActionListener != null) {
                        rightActionListener.onClick(v);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        } else {
            rightActionView.setVisibility(GONE);
        }
    }

    /**
     * 设置文字
     */
    public void setActionTitle(String title) {
        // Null or empty titles are ignored and the previous text stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        // The plain variant always uses the default back icon; the overload below takes a custom
        // icon resource.
        setNavigationIcon(R.drawable.ic_action_back);
        super.setNavigationOnClickListener(listener);
    }

    public void setNavigationOnClickListener(int leftIconRes, OnClickListener listener) {
        setNavigationIcon(leftIconRes);
        super.setNavigationOnClickListener(listener);
    }

    public void setRightActionOnClickListener(OnClickListener listener) {
        this.rightActionListener = listener;
    }
}
