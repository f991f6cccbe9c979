/*
 * Lets the fragment hand the dismissal of its buy-price help to any view as a plain
 * View.OnClickListener. The fragment given at construction is the one that receives every click.
 */
package com.dx168.efsmobile.trade;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;


/**
 * Click listener bound to one fragment. Each click is passed on, with the clicked view, to
 * dismissBuyPriceHelp.
 */
final class BuyPriceHelpDismissListener implements View.OnClickListener {
    /**
     * Fixed at construction, so the listener keeps this fragment reachable for as long as any view
     * holds the listener.
     */
    private final BaseManageBidFragment fragment;

    private BuyPriceHelpDismissListener(BaseManageBidFragment baseManageBidFragment) {
        this.fragment = baseManageBidFragment;
    }

    private static View.OnClickListener createInstance(BaseManageBidFragment baseManageBidFragment) {
        return new BuyPriceHelpDismissListener(baseManageBidFragment);
    }

    public static View.OnClickListener lambdaFactory$(BaseManageBidFragment baseManageBidFragment) {
        // Creates a new listener on every call, because each one carries its own fragment.
        return new BuyPriceHelpDismissListener(baseManageBidFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The enter call runs before the fragment method and the exit call after it returns, so
        // the dismissal falls between the two.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.fragment.dismissBuyPriceHelp(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
