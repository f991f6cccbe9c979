/*
 * A bottom popup for the avatar that offers picking a picture, taking a photo, deleting the
 * current one, or cancelling. Picking and taking both start ImageFileActivity for a result from
 * the hosting Activity. Delete is passed to a listener the caller registers. Every click closes
 * the popup. Callers can hide the delete row and set the title before showing it.
 */
package com.dx168.efsmobile.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.image.file.selector.ImageFileActivity;
import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AvatarSelectWindow extends PopupWindow implements View.OnClickListener {
    private Context   context;
    private TextView  deleteTv;
    private TextView  selectTv;
    private TextView  takeTv;
    private TextView  titleTv;
    private Button    cancelBtn;
    public OnDeletePicListener mOnDeletePicListener;

    /**
     * Spans the full width and wraps its content height. The views are looked up and their
     * listeners attached here, so the setters below work before the popup is shown.
     */
    public AvatarSelectWindow(Context context) {
        super(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.widget_avatar_select, null));
        setOutsideTouchable(true);
        setFocusable(true);
        setListener();
    }

    /**
     * The title view is looked up but gets no listener; only the four action views forward clicks
     * to onClick.
     */
    private void setListener(){
        View view = getContentView();
        selectTv  = (TextView) view.findViewById(R.id.tv_selectPic);
        takeTv    = (TextView) view.findViewById(R.id.tv_takePic);
        deleteTv  = (TextView) view.findViewById(R.id.tv_deletePic);
        cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        titleTv   = (TextView) view.findViewById(R.id.tv_avatar_title);

        selectTv.setOnClickListener(this);
        takeTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * When the device lacks a hardware back key or a hardware home key, 48dp of bottom padding
     * keeps the options clear of on-screen navigation. The popup then slides in anchored to the
     * bottom centre of parent.
     */
    public void showAtLocation(View parent) {
        boolean isHasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean isHasHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // leave room for on-screen navigation keys
        if (!isHasBack || !isHasHome) {
            getContentView().setPadding(0, 0, 0, (int) DensityUtil.dp2px(context.getResources(), 48));
        }
        setAnimationStyle(R.style.animation_prelogin);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Both picture branches cast context to Activity, so the popup must be built with an
        // Activity; either result arrives in that Activity's onActivityResult with request code
        // 273.
        switch (view.getId()){
            //选择照片
            case R.id.tv_selectPic:
                Intent selectIntent = new Intent(context, ImageFileActivity.class);
                selectIntent.putExtra("title", "选取照片");
                selectIntent.putExtra("boot", 11);
                ((Activity)context).startActivityForResult(selectIntent, 273);
                break;

            //拍照上传
            case R.id.tv_takePic:
                Intent takeIntent = new Intent(context, ImageFileActivity.class);
                takeIntent.putExtra("title", "选取照片");
                takeIntent.putExtra("boot", ImageFileActivity.BOOT_TAKE);
                ((Activity)context).startActivityForResult(takeIntent, 273);
                break;

            //删除照片
            case R.id.tv_deletePic:
                // Deleting only notifies the listener; the popup itself changes nothing.
                if (mOnDeletePicListener != null){
                    mOnDeletePicListener.onDeletePic();
                }
                break;

            //取消操作
            case R.id.btn_cancel:
                break;
        }
        // Reached after every branch, so each option, cancel included, also closes the popup.
        dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

    public interface OnDeletePicListener {void onDeletePic();}

    /**
     * A null listener is ignored, so a listener set earlier stays in place.
     */
    public void setOnDeletePicListener(OnDeletePicListener listener){
        if (listener != null){
            this.mOnDeletePicListener = listener;
        }
    }


    public void setDeleteTvVisible(boolean isHasPic){
        if (deleteTv != null){
            deleteTv.setVisibility(isHasPic ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty or null title keeps the layout's own title text.
     */
    public void setTitle(String title){
        if (!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
    }
}
