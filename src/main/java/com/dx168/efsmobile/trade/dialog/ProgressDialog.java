/*
 * Loading dialog whose message can be set before or after creation. The field keeps the message
 * for onCreate, and if the view already exists it is updated at once.
 */
package com.dx168.efsmobile.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.dx168.efsmobile.R;

/**
 * The trade screens' waiting dialog: the loading animation over a message, while a trade request
 * is under way.
 */
public class ProgressDialog extends Dialog {

    private CharSequence message;
    private TextView messageView;

    public ProgressDialog(Context context) {
        super(context, R.style.trade_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_trade_progress);
        messageView = (TextView) findViewById(R.id.tv_message);
        // The progress image's background has to be an AnimationDrawable, or the cast on the next
        // line throws.
        messageView.setText(message);
        ((AnimationDrawable) findViewById(R.id.iv_progress).getBackground()).start();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        // messageView is null until onCreate, so calls made earlier only store the text.
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
