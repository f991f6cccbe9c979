package com.dx168.efsmobile.trade;

import android.content.DialogInterface;


final class BaseManageBidFragment$$Lambda$5 implements DialogInterface.OnClickListener {
    /**
     * It captures nothing, so one shared instance serves every caller. lambdaFactory$ always
     * returns this same object.
     */
    private static final BaseManageBidFragment$$Lambda$5 instance = new BaseManageBidFragment$$Lambda$5();

    private BaseManageBidFragment$$Lambda$5() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Passes the dialog and the button index unchanged to the static handler.
        BaseManageBidFragment._lambda$checkInputValidity$4(dialogInterface, i);
    }
}
