/*
 * Forwards a dialog button press to the static BaseManageBidFragment.onTransferPromptCancelled,
 * passing the dialog and the button index on unchanged.
 */
package com.dx168.efsmobile.trade;

import android.content.DialogInterface;


final class TransferPromptCancelListener implements DialogInterface.OnClickListener {
    /**
     * A single shared instance is used because the listener has no fields. Every caller of
     * lambdaFactory$ gets this same object.
     */
    private static final TransferPromptCancelListener instance = new TransferPromptCancelListener();

    private TransferPromptCancelListener() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        BaseManageBidFragment.onTransferPromptCancelled(dialogInterface, i);
    }
}
