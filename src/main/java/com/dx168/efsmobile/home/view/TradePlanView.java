package com.dx168.efsmobile.home.view;

import android.content.Context;

import com.nortevio.data.TradePlan;

import java.util.List;

/**
 * Trade plans list screen; loading, error and content states are told with the load's type
 * (TradePlanPresenter.TYPE_LOAD_*).
 */
public interface TradePlanView {

    Context getContext();

    void showLoading(int type);

    void showError(int type);

    void showContent(int type);

    void renderTradePlans(List<TradePlan> tradePlans);
}
