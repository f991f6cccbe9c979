package com.easemob.chat.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.easemob.chat.R;
import com.easemob.chat.widget.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A chat picture on the whole screen, zoomed by pinch and double tap. A tap, or the close button,
 * closes it; the save button adds it to the gallery. The picture's path is the extra "localUrl".
 */
public class ShowBigImage extends BaseActivity {

    /**
     * The picture's file; ShowBigImageSaveListener saves it.
     */
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        filePath = getIntent().getStringExtra("localUrl");
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageBitmap(BitmapFactory.decodeFile(filePath));
        PhotoViewAttacher attacher = new PhotoViewAttacher(image);
        attacher.setOnPhotoTapListener(new ShowBigImagePhotoTapListener(this));
        attacher.setOnViewTapListener(new ShowBigImageViewTapListener(this));
        findViewById(R.id.btn_close).setOnClickListener(new ShowBigImageCloseListener(this));
        findViewById(R.id.btn_save).setOnClickListener(new ShowBigImageSaveListener(this));
    }

    /**
     * Copies the picture into the device's gallery.
     */
    void addImageToGallery(String filePath) {
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), filePath, new File(filePath).getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
