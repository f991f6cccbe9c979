/*
 * Bottom-anchored popup with a single add-to or remove-from custom list action and a cancel
 * button. setIsCustom records the current state and sets the action text, and tapping the action
 * reports the opposite state to the listener before the popup closes. Cancel, and any other
 * clicked view, only dismisses it.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CategoryCustomSelectWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private TextView operateTv;
    private Button cancelBtn;

    private boolean isCustom = false;

    public CategoryCustomSelectWindow(Context context) {
        // Full width and wrap-content height; being focusable and outside-touchable lets taps
        // outside or the back key close it.
        super(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        this.context = context;

        setContentView(LayoutInflater.from(context).inflate(R.layout.widget_categoty_custom_select, null));

        setOutsideTouchable(true);
        setFocusable(true);

        setListener();
    }
    private void setListener() {

        View layout = getContentView();
        operateTv = (TextView) layout.findViewById(R.id.tv_operate);
        cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);

        operateTv.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    public void showAtLocation(View parent) {
        // When the device lacks a hardware back or home key, the content is padded 48dp at the
        // bottom; dp2px converts that to pixels for the screen density.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (!hasBackKey || !hasHomeKey) {
            View view = getContentView();
            view.setPadding(0, 0, 0, (int) DensityUtil.dp2px(context.getResources(), 48));
        }
        setAnimationStyle(R.style.animation_prelogin);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_operate:
                // With no listener the break skips dismiss, so the popup stays open after the tap.
                if (mOnCategorySelectedListener == null) {
                    break;
                }
                // Passes the requested new state, e.g. true to add when isCustom is false; with no
                // break, control falls into default and the popup is dismissed.
                mOnCategorySelectedListener.onCategorySeleted(!isCustom);
            default:
                this.dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * operateTv is found in the constructor, so this may be called at any time after construction
     * and before showing.
     */
    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
        if (isCustom) {
            operateTv.setText("删除自选");
        } else {
            operateTv.setText("添加自选");
        }
    }

    public OnCategorySelectedListener mOnCategorySelectedListener = null;

    public void setOnCategorySelectedListener(OnCategorySelectedListener onCategorySelectedListener) {
        mOnCategorySelectedListener = onCategorySelectedListener;
    }

    public interface OnCategorySelectedListener {
        void onCategorySeleted(boolean isCusom);
    }
}
