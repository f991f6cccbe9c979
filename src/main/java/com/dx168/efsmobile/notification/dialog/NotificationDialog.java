/*
 * Base dialog that places a subclass's layout inside a shared template holding title, confirm and
 * cancel text views. Subclasses name the inner layout with getLayoutResource() and fill it in
 * initDialog(). Callers set the texts, the NotificationMessage and a confirm listener before
 * show(), which copies the texts into the views once they exist. Cancel dismisses the dialog by
 * default, while confirm is passed to the listener.
 */
package com.dx168.efsmobile.notification.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortevio.notification.NotificationMessage;
import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public abstract class NotificationDialog extends Dialog implements View.OnClickListener {

    /**
     * Default texts. The setters only change these fields, and show() copies them to the views, so
     * a change made after show() appears only at the next show().
     */
    protected String title = "消息";
    protected String confirm = "去看看";
    protected String cancel = "知道了";

    protected NotificationMessage message;
    protected TextView titleView;
    protected TextView confirmView;
    protected TextView cancelView;
    /**
     * Package-private, and it receives only confirm clicks.
     */
    OnDialogClickListener onDialogClickListener;

    public NotificationDialog(Context context) {
        this(context, R.style.trade_dialog);
    }

    public NotificationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification_template);
        FrameLayout container = (FrameLayout) findViewById(R.id.rl_container);
        // The subclass layout is attached as children of rl_container, and getLayoutResource() is
        // read here during the first creation.
        LayoutInflater.from(getContext()).inflate(getLayoutResource(), container);

        titleView = (TextView) findViewById(R.id.tv_title);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.tv_cancel) {
            onCancelClick();
        } else if (v.getId() == R.id.tv_confirm) {
            // The confirm branch does not dismiss; the listener receives this dialog and decides
            // whether to close it.
            onDialogClickListener.onConfirmClick(this);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Overridable hook whose default only dismisses.
     */
    public void onCancelClick() {
        dismiss();
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on the first call, so the text views are only found after
        // super.show(), and the texts must be set after it.
        super.show();

        titleView.setText(title);
        confirmView.setText(confirm);
        cancelView.setText(cancel);

        // Runs on every show, after the default texts are applied, so subclasses can override them
        // and read the message given to setData.
        initDialog();
    }

    protected abstract int getLayoutResource();

    protected abstract void initDialog();

    public void setData(NotificationMessage message) {
        this.message = message;
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the title
     * goes to the template's own view rather than the window title that onCreate removes.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfirmText(String confirmText) {
        confirm = confirmText;
    }

    public void setCancelText(String cancelText) {
        cancel = cancelText;
    }

    public interface OnDialogClickListener {
        void onConfirmClick(DialogInterface dialogInterface);
    }
}
