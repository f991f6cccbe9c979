/*
 * Click listener that adds the shown image to the gallery when its file path is known, then tells
 * the user the outcome in a short toast.
 */
package com.easemob.chat.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class ShowBigImageSaveListener implements View.OnClickListener {
    final ShowBigImage activity;

    ShowBigImageSaveListener(ShowBigImage showBigImage) {
        this.activity = showBigImage;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // An empty or null path means no image file is available, so nothing is saved. Otherwise
        // the success toast follows right after the gallery call returns.
        if (TextUtils.isEmpty(this.activity.filePath)) {
            Toast.makeText(this.activity, "保存失败，请稍后再试", 0).show();
        } else {
            this.activity.addImageToGallery(this.activity.filePath);
            Toast.makeText(this.activity, "保存成功", 0).show();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
