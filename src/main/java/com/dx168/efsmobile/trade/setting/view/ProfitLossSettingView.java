/*
 * Callbacks that ProfitLossSettingPresenter uses: render methods receive loaded or computed
 * values, the get methods read the user's current inputs, and the show methods switch between the
 * loading, content and error states.
 */
package com.dx168.efsmobile.trade.setting.view;

import android.content.Context;

import com.dx168.trade.model.HoldingOrder;
import com.dx168.trade.model.StopProfitLossOrder;
import com.nortevio.quotation.Quote;

import java.util.List;

/**
 * The stop profit/loss screen of a holding, as ProfitLossSettingPresenter drives it.
 */
public interface ProfitLossSettingView {

    Context getContext();

    void renderStopProfitLossOrders(List<StopProfitLossOrder> orders);

    void renderHoldingOrder(HoldingOrder order);

    void renderQuote(Quote quote);

    void renderProfitPrecent(String profitPrecent);

    void renderLossPrecent(String lossPrecent);

    /**
     * min and max are the lowest and highest stop-profit prices the close limits allow.
     */
    void renderProfitRange(double min, double max);

    void renderLossRange(double min, double max);

    void renderDefault(double profitDefault, double lossDefault);

    void renderMaxNumber(int maxNumber);

    int getNumberValue();

    double getProfitValue();

    /**
     * The presenter treats a value of 0 as unset and shows "--" for its percentage.
     */
    double getLossValue();

    void showLoadding();

    void showContent();

    void showError();

    void showMessage(String msg);
}
