package com.dx168.efsmobile.trade;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;


/**
 * Click listener bound to one fragment. Each click is passed on, with the clicked view, to
 * _lambda$onSellBuyRangeDialogShow$1.
 */
final class BaseManageBidFragment$$Lambda$2 implements View.OnClickListener {
    private final BaseManageBidFragment arg$1;

    private BaseManageBidFragment$$Lambda$2(BaseManageBidFragment baseManageBidFragment) {
        this.arg$1 = baseManageBidFragment;
    }

    private static View.OnClickListener get$Lambda(BaseManageBidFragment baseManageBidFragment) {
        return new BaseManageBidFragment$$Lambda$2(baseManageBidFragment);
    }

    /**
     * Every call returns a new listener, so two listeners made for the same fragment are distinct
     * objects.
     */
    public static View.OnClickListener lambdaFactory$(BaseManageBidFragment baseManageBidFragment) {
        return new BaseManageBidFragment$$Lambda$2(baseManageBidFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The enter and exit calls wrap the forwarded call so the trace engine records this click.
        // Keep them paired around it.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.arg$1._lambda$onSellBuyRangeDialogShow$1(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
