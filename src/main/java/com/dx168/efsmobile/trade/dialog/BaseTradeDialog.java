/*
 * Supplies the shared frame for the trade confirmation dialogs: cancel and confirm buttons, a
 * blocking progress dialog, and an optional listener told about the outcome. Subclasses provide a
 * layout, an initDialog that fills it, and a sendRequest that does the work. onCreate either wraps
 * that layout in a common template or uses it on its own, and show reruns initDialog each time it
 * is called.
 */
package com.dx168.efsmobile.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortevio.quotation.Category;
import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public abstract class BaseTradeDialog extends Dialog implements View.OnClickListener {
    protected TextView titleView;
    protected ProgressDialog progressDialog;
    protected Category category;
    protected TextView tvConfirm;
    private boolean overrideLayout = false;
    protected TradeDialogListener tradeDialogListener;
    public void setTradeDialogListener(TradeDialogListener tradeDialogListener) {
        this.tradeDialogListener = tradeDialogListener;
    }
    public BaseTradeDialog(Context context, int themeResId) {
        super(context, themeResId);
        // A context that implements the listener is attached automatically, and
        // setTradeDialogListener can replace it later.
        if (context instanceof TradeDialogListener) {
            tradeDialogListener = (TradeDialogListener) context;
        }
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("正在提交数据，请稍等...");
        // Because the progress dialog is not cancelable, the user cannot back out while a request
        // runs, so subclasses must dismiss it themselves.
        progressDialog.setCancelable(false);
    }

    public BaseTradeDialog(Context context) {
        this(context, R.style.trade_dialog);
    }

    public BaseTradeDialog(Context context, boolean overrideLayout) {
        this(context, R.style.trade_dialog);
        // The flag is set after the delegating call but before onCreate, which runs only when the
        // dialog is first shown.
        this.overrideLayout = overrideLayout;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android requires window features to be requested
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!overrideLayout) {
            setContentView(R.layout.dialog_trade_template);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.rl_container);
            LayoutInflater.from(getContext()).inflate(getLayoutResource(), frameLayout);
            // titleView is assigned only in template mode. With overrideLayout it stays null, so
            // the subclass layout must handle its own title.
            titleView = (TextView) findViewById(R.id.tv_title);
        } else {
            setContentView(getLayoutResource());
        }
        // Both modes need tv_cancel and tv_confirm in the final view tree; otherwise findViewById
        // returns null and this line fails.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    protected abstract int getLayoutResource();

    @Override public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.tv_cancel) {
            onCancelClick();
        } else if (v.getId() == R.id.tv_confirm) {
            onConfirmClick();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void onCancelClick() {
        dismiss();
        // A cancel is reported to the listener as false, after the dialog is dismissed.
        if(tradeDialogListener!=null){
            tradeDialogListener.onTradeOk(false);
        }
    }

    /**
     * The listener hears true as soon as the request is started, not when a reply arrives.
     */
    public void onConfirmClick() {
        progressDialog.show();
        sendRequest();
        if(tradeDialogListener!=null){
            tradeDialogListener.onTradeOk(true);
        }
    }

    protected abstract void sendRequest();

    protected abstract void initDialog();

    /**
     * initDialog runs on every call, even when the dialog is already showing, so calling show
     * again refreshes the content. Any exception is printed and swallowed.
     */
    @Override public void show() {
        try {
            if (!isShowing()) {
                super.show();
            }
            initDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public interface TradeDialogListener {
        void onTradeOk(boolean show);
    }
}
