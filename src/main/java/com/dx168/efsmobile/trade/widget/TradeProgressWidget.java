package com.dx168.efsmobile.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.trade.TradeHelper;

import ru.norderix.progressswitcher.ProgressWidget;

/**
 * The trade screens' ProgressWidget: while it waits, its progress text tells whether the trade
 * server is being connected to or the data is loading. Its progress view is
 * trade_progress_loading_view (app:progressViewLayout), which holds that text.
 */
public class TradeProgressWidget extends ProgressWidget {

    public TradeProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        notifyUpdateProgressText();
    }

    /**
     * The trade connection came or went: the progress text says which.
     */
    public void notifyUpdateProgressText() {
        ((TextView) findViewById(R.id.progress_text)).setText(TradeHelper.isConnected()
                ? R.string.trade_progress_loading : R.string.trade_progress_connecting);
    }
}
