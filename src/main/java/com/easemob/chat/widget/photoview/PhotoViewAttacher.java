package com.easemob.chat.widget.photoview;

import android.widget.ImageView;

/**
 * Makes an ImageView zoom by pinch and double tap and report taps, through the PhotoView library.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    /**
     * A tap on the photo, at x and y as fractions of its width and height.
     */
    public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    }

    /**
     * A tap on the view beside the photo, at x and y in pixels.
     */
    public interface OnViewTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
    }

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
