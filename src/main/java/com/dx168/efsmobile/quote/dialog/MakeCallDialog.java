/*
 * A confirm/cancel dialog that shows the number returned by Util.getPhoneNumber and, on confirm,
 * calls Util.makeCompanyCall. onCreate binds the layout and routes both buttons to this dialog's
 * onClick. onClick dispatches by view id to the public onCancelClick and onConfirmClick, so a
 * subclass can override either one. Both actions end by dismissing the dialog. show() is guarded
 * so that repeated calls do nothing.
 */
package com.dx168.efsmobile.quote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nortevio.quotation.Category;
import com.nortevio.tools.Util;
import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class MakeCallDialog extends Dialog implements View.OnClickListener {

    protected Category category;
    /**
     * Starts empty rather than null, so the field is never null even before onCreate runs.
     */
    private String number = "";
    private TextView phoneNumber;
    protected TextView titleView;

    private Context mContext;
    public MakeCallDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public MakeCallDialog(Context context) {
        // The default constructor applies the trade_dialog theme.
        this(context, R.style.trade_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.make_call_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        phoneNumber =  (TextView)findViewById(R.id.number_tv);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        number = Util.getPhoneNumber(getContext());
        // A null or empty lookup leaves number_tv with whatever text the layout gives it.
        if (!TextUtils.isEmpty(number)) {
            phoneNumber.setText(number);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Clicks from any other view match neither id and only pass through the trace calls.
        if (v.getId() == R.id.tv_cancel) {
            onCancelClick();
        } else if (v.getId() == R.id.tv_confirm) {
            onConfirmClick();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void onCancelClick() {
        this.dismiss();
    }

    public void onConfirmClick() {
        // mContext is the context given to the constructor, not getContext(), which may be a
        // themed wrapper.
        Util.makeCompanyCall(mContext);
        this.dismiss();
    }

    @Override
    public void show() {
        try {
            // Skips a second show while already visible; any exception from showing is printed and
            // not rethrown.
            if (!isShowing()) {
                super.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
