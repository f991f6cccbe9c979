/*
 * Dialog that plays a frame animation as soon as it is created. The status passed to the
 * constructor picks the image: STATUS_IN sets anim_transfer_in, while STATUS_OUT keeps whatever
 * image the dialog_trade_anim layout gives the ImageView.
 */
package com.dx168.efsmobile.trade.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.dx168.efsmobile.R;

public class TradeAnimDialog extends Dialog {

    //转入状态
    public static final int STATUS_IN = 1;

    //转出状态
    public static final int STATUS_OUT = 0;

    /**
     * Defaults to STATUS_OUT; only the three-argument constructor changes it, and onCreate reads
     * it once.
     */
    private int status = STATUS_OUT;

    private ImageView animIv;
    private AnimationDrawable animationDrawable;
    public TradeAnimDialog(Context context) {
        super(context, R.style.trade_dialog);
    }

    public TradeAnimDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TradeAnimDialog(Context context, int themeResId, int status) {
        super(context, themeResId);
        this.status = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_trade_anim);
        animIv = (ImageView) findViewById(R.id.iv_anim);
        switch (status) {
            case STATUS_IN:
                animIv.setImageResource(R.drawable.anim_transfer_in);
                break;
            case STATUS_OUT:
                break;
        }
        // The cast requires the ImageView's drawable to be an AnimationDrawable for whichever
        // status was chosen.
        animationDrawable = (AnimationDrawable) animIv.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void show() {
        super.show();
    }
}
