/*
 * Binds AdvertisementDialog's views: it looks up the image and progress bar by id, stores them in
 * the dialog's fields, and sends clicks on the image and the close view to the dialog's onClick.
 * reset clears the two stored fields.
 */
package com.dx168.efsmobile.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class AdvertisementDialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.widgets.AdvertisementDialog target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_image, "field 'imageView' and method 'onClick'");
        target.imageView = (ImageView) view;
        // A debouncing listener drops a repeat click that arrives right after one it has handled,
        // so rapid taps reach onClick once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.pb_image_progress, "field 'progressBar'");
        // The close view gets only a click listener; no field holds it.
        view = finder.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Only the fields are cleared; the click listeners stay on the views.
     */
    public static void reset(com.dx168.efsmobile.widgets.AdvertisementDialog target) {
        target.imageView = null;
        target.progressBar = null;
    }
}
