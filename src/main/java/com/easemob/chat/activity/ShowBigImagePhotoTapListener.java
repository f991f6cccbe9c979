/*
 * Closes the big-image screen when the user taps on the photo itself; the tap coordinates are
 * ignored.
 */
package com.easemob.chat.activity;

import android.view.View;

import com.easemob.chat.widget.photoview.PhotoViewAttacher;

class ShowBigImagePhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    final ShowBigImage activity;

    ShowBigImagePhotoTapListener(ShowBigImage showBigImage) {
        this.activity = showBigImage;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        this.activity.finish();
    }
}
