/*
 * Loads the intent's url into the layout's WebView on create and titles the toolbar from the
 * intent's title. The WebView is destroyed when the screen ends.
 */
package com.dx168.efsmobile.webview;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.widgets.DaXiangTitle;

/**
 * Shows a plain web page (the extra "url") under a title bar with the extra "title".
 */
public class SimpleWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_view);
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Releases the WebView's resources when the screen goes away. No field holds the WebView, so
     * it is looked up again by id.
     */
    @Override
    protected void onDestroy() {
        ((WebView) findViewById(R.id.web_view)).destroy();
        super.onDestroy();
    }

    @Override
    protected void onInitToolBar(Toolbar toolbar) {
        // The cast holds only if the layout's toolbar is a DaXiangTitle; otherwise it throws
        // ClassCastException.
        DaXiangTitle title = (DaXiangTitle) toolbar;
        title.setActionTitle(getIntent().getStringExtra("title"));
        title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
