/*
 * Lets the user pick a picture and returns that file's absolute path as the activity result. In
 * camera mode (extra "boot" equal to BOOT_TAKE), onCreate only launches the camera app, and
 * onActivityResult saves the returned bitmap as a JPEG and passes that file to choose. Otherwise
 * findImages gathers image files from the DCIM and Pictures folders into images, which the grid
 * shows and the click listener picks from. choose sets RESULT_OK and finishes; every other way out
 * finishes with no result set.
 */
package com.nortevio.image.file.selector;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.me.MeActivity;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a picture: one of the image files in the phone's camera and picture folders, or (extra
 * "boot" BOOT_TAKE) a photo taken with the camera app. The result carries the file's path in the
 * extra EXTRA_PATH; the extra "title" names the screen.
 */
public class ImageFileActivity extends MeActivity {

    public static final String EXTRA_PATH = "path";
    public static final int BOOT_TAKE = 21;
    /**
     * Request code of the camera launch.
     */
    private static final int REQUEST_TAKE = 1;

    /**
     * Filled once in onCreate; the adapter and the click listener share this list, so a grid
     * position always means the same file.
     */
    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_file);
        // The return skips the folder scan, so in camera mode the screen waits for
        // onActivityResult.
        if (getIntent().getIntExtra("boot", 0) == BOOT_TAKE) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE);
            } catch (ActivityNotFoundException e) {
                // No app handles the capture intent, so there is nothing to wait for.
                ToastUtil.getInstance().showToast(getString(R.string.image_file_no_camera));
                finish();
            }
            return;
        }
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Shown only when neither folder held a matching file.
        findViewById(R.id.tv_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        GridView grid = (GridView) findViewById(R.id.gv_images);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                // Each cell is a square a third of the grid's width, e.g. 360 px in a 1080 px
                // grid.
                int size = parent.getWidth() / 3;
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A recycled view gets the new file, so it shows this position's image.
                Picasso.with(getContext()).load(getItem(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(images.get(position));
            }
        });
    }

    @Override
    protected void onInitToolBar(Toolbar toolbar) {
        super.onInitToolBar(toolbar);
        ((DaXiangTitle) toolbar).setActionTitle(getIntent().getStringExtra("title"));
    }

    private void findImages(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing makes the extension check ignore case, so "IMG_1.JPG" also matches.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                // Subfolders are walked depth first, so their files join the list among their
                // siblings.
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }

    private void choose(File file) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, file.getAbsolutePath()));
        finish();
    }

    /**
     * The camera app hands back the photo as a bitmap; it is kept as a JPEG file of this app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled capture or no extras: finish with no path.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finish();
            return;
        }
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        // The millisecond stamp gives each photo its own name in the app's external pictures
        // folder.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // choose runs only after the compress call inside the try, so a failed write never
            // returns a path.
            choose(file);
        } catch (IOException e) {
            ToastUtil.getInstance().showToast(getString(R.string.image_file_no_camera));
            finish();
        }
    }
}
