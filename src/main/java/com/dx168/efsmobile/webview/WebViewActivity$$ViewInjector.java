/*
 * Binds seven views from the activity's layout onto WebViewActivity fields by resource id and
 * clears them again afterwards. inject runs once the layout exists and fails with a message naming
 * the field if an id is absent; reset nulls every field so the views are no longer held after
 * teardown.
 */
package com.dx168.efsmobile.webview;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortevio.jsbridge.BridgeWebView;
import com.dx168.efsmobile.R;

import ru.norderix.progressswitcher.ProgressWidget;

public class WebViewActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final WebViewActivity target, Object source) {
        // Each lookup is cast to the field's declared type, so a layout view of a different class
        // fails here with ClassCastException.
        target.progressWidget = (ProgressWidget) finder.findRequiredView(source, R.id.progress_widget, "field 'progressWidget'");
        target.webView = (BridgeWebView) finder.findRequiredView(source, R.id.web_view, "field 'webView'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.common_toolbar, "field 'toolbar'");
        target.ivBack = (ImageView) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.uploadProgressContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_upload_progress_container, "field 'uploadProgressContainer'");
        target.chartContainer = (FrameLayout) finder.findRequiredView(source, R.id.fl_chart_container, "field 'chartContainer'");
        target.progressTextView = (TextView) finder.findRequiredView(source, R.id.tv_progress_text, "field 'progressTextView'");
    }

    public static void reset(WebViewActivity target) {
        // The fields cleared here are the same seven that inject sets, so a field added to one
        // method needs adding to the other.
        target.progressWidget = null;
        target.webView = null;
        target.toolbar = null;
        target.ivBack = null;
        target.uploadProgressContainer = null;
        target.chartContainer = null;
        target.progressTextView = null;
    }
}
