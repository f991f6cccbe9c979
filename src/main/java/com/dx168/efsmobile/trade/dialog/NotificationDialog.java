/*
 * One-button dialog. The setters only store the title, button text and listener; onCreate applies
 * them, hides the cancel button and puts the stored text and listener on the confirm button.
 */
package com.dx168.efsmobile.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dx168.efsmobile.R;

/**
 * A note on the trade screens: its text and one button.
 */
public class NotificationDialog extends Dialog {

    private String title;
    private String buttonText;
    private View.OnClickListener buttonListener;

    public NotificationDialog(Context context) {
        super(context, R.style.trade_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification_template);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView button = (TextView) findViewById(R.id.tv_confirm);
        button.setText(buttonText);
        button.setOnClickListener(buttonListener);
    }

    /**
     * This overloads Dialog.setTitle for String arguments. It sets only the text view. It has no
     * effect on a dialog already created, because only onCreate reads the field.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Like setTitle, this takes effect only if called before the dialog is first created.
     */
    public void setNeutralButton(String text, View.OnClickListener listener) {
        buttonText = text;
        buttonListener = listener;
    }
}
