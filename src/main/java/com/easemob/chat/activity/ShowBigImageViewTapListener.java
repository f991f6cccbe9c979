/*
 * Closes the big-image screen when the view that hosts the photo is tapped; the tap coordinates
 * are ignored.
 */
package com.easemob.chat.activity;

import android.view.View;

import com.easemob.chat.widget.photoview.PhotoViewAttacher;

class ShowBigImageViewTapListener implements PhotoViewAttacher.OnViewTapListener {
    final ShowBigImage activity;

    ShowBigImageViewTapListener(ShowBigImage showBigImage) {
        this.activity = showBigImage;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        this.activity.finish();
    }
}
