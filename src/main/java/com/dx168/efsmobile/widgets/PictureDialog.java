package com.dx168.efsmobile.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows one picture over the whole screen, loaded from its URL; a tap on it closes the dialog.
 */
public class PictureDialog extends Dialog {
    private final ImageView imageView;

    public PictureDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
    }

    /**
     * Opens the dialog and loads the picture at url into it.
     */
    public void show(String url) {
        show();
        Picasso.with(getContext()).load(url).into(imageView);
    }
}
