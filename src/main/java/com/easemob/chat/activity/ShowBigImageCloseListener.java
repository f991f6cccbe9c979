/*
 * Click listener that closes the big-image screen. It wraps the finish call in the tracing
 * engine's enter and exit hooks so that the click is recorded.
 */
package com.easemob.chat.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class ShowBigImageCloseListener implements View.OnClickListener {
    final ShowBigImage activity;

    ShowBigImageCloseListener(ShowBigImage showBigImage) {
        this.activity = showBigImage;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
