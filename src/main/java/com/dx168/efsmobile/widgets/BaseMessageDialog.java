/*
 * A confirm or cancel dialog with a title and message. The setters and constructors store text and
 * listeners, and onCreate applies them to the layout's views when the dialog is first shown. Of
 * the setters, only setMessage also updates a view that already exists, so the others must be
 * called before the dialog is first shown. Unless a cancel listener is set, cancel simply
 * dismisses the dialog.
 */
package com.dx168.efsmobile.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class BaseMessageDialog extends Dialog implements View.OnClickListener {
    private String cancelTxt;
    private Button cancelBtn;
    private String confirmTxt;
    private Button confirmBtn;
    private String messageTxt;
    private TextView messageText;
    private TextView titleText;
    private String titleTxt;
    private View.OnClickListener confirmClick;
    private View.OnClickListener cancelClick;

    /**
     * Before onCreate messageText is null, so the text is only stored here and applied later in
     * onCreate.
     */
    public void setMessage(String message) {
        this.messageTxt = message;
        if (!TextUtils.isEmpty(this.messageTxt) && this.messageText != null) {
            this.messageText.setText(this.messageTxt);
        }
    }

    public void setCancelClick(View.OnClickListener cancelClick) {
        this.cancelClick = cancelClick;
    }

    public void setTitle(String titleTxt) {
        this.titleTxt = titleTxt;
    }

    public void setCancelMessage(String cancelTxt) {
        this.cancelTxt = cancelTxt;
    }

    public void initConfirmButton(String message, View.OnClickListener clickListener) {
        this.confirmTxt = message;
        this.confirmClick = clickListener;
    }

    public BaseMessageDialog(Context context) {
        this(context, R.style.trade_dialog);
    }

    /**
     * Sets confirm, cancel and message text and the confirm listener in one call. There is no
     * cancel listener, so cancel falls back to dismissing.
     */
    public BaseMessageDialog(Context context, String confirmTxt, String cancel, String message, View.OnClickListener clickListener) {
        this(context, R.style.trade_dialog);
        this.confirmTxt = confirmTxt;
        this.cancelTxt = cancel;
        this.messageTxt = message;
        this.confirmClick = clickListener;
    }

    public BaseMessageDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.dialog_base_template);
        // Touching outside does not close the dialog, so the user has to pick a button.
        setCanceledOnTouchOutside(false);
        this.messageText = (TextView)this.findViewById(R.id.tv_message);
        this.titleText = (TextView)this.findViewById(R.id.tv_title);
        this.confirmBtn = (Button)this.findViewById(R.id.btn_confirm);
        this.cancelBtn = (Button)this.findViewById(R.id.btn_cancel);
        // Each empty text keeps the layout's default label or message.
        if (!TextUtils.isEmpty(this.confirmTxt)) {
            this.confirmBtn.setText(this.confirmTxt);
        }

        if (!TextUtils.isEmpty(this.cancelTxt)) {
            this.cancelBtn.setText(this.cancelTxt);
        }

        if (!TextUtils.isEmpty(this.messageTxt)) {
            this.messageText.setText(this.messageTxt);
        }

        if (!TextUtils.isEmpty(this.titleTxt)) {
            this.titleText.setText(this.titleTxt);
        }

        // Confirm never dismisses by itself: a null listener makes the button do nothing, and a
        // given listener must close the dialog itself if it should close.
        confirmBtn.setOnClickListener(confirmClick);
        if (cancelClick == null)
            this.cancelBtn.setOnClickListener(this);
        else {
            cancelBtn.setOnClickListener(cancelClick);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the cancel id is handled, because this dialog is the listener only for the cancel
        // button, and only when no cancel listener was supplied.
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
