package com.dx168.efsmobile.trade.transfer;

import android.content.Context;
import android.content.Intent;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.webview.WebViewActivity;

/**
 * The payment page of a transfer in that is paid on the web (the answer's gateway address).
 */
public class PayActivity extends WebViewActivity {

    public static Intent buildUrlIntent(Context context, String url) {
        return buildIntent(context, url, context.getString(R.string.transfer_pay_title), false)
                .setClass(context, PayActivity.class);
    }
}
