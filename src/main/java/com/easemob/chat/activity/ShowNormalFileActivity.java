package com.easemob.chat.activity;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;

import com.easemob.chat.R;
import com.hyphenate.chat.EMClient;

import java.io.File;

/**
 * Downloads a chat file (extras "remoteUrl" and "fileName") into the app's downloads with a
 * progress bar, then opens it and closes (FileDownloadCallback).
 */
public class ShowNormalFileActivity extends BaseActivity {

    ProgressBar progressBar;
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_normal_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), new File(getIntent().getStringExtra("fileName")).getName());
        EMClient.getInstance().chatManager().downloadFile(getIntent().getStringExtra("remoteUrl"),
                file.getAbsolutePath(), null, new FileDownloadCallback(this));
    }
}
