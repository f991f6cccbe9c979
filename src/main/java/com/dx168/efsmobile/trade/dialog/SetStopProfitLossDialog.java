/*
 * Stores a commodity, a unit count and two stop prices from setData and shows them for
 * confirmation, with 0 shown as "--". On confirm it fetches all holdings, picks this commodity's
 * holdings in list order until their weight reaches the count, and sends one limit-close request
 * for each picked holding, one after another. stop builds the request for a single holding and is
 * also called by HoldingActivity.
 */
package com.dx168.efsmobile.trade.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.gg.HoldingOrderNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Confirms a stop profit and stop loss (0: none) for a number of units of a commodity's holdings,
 * then sets both prices on its holdings, the oldest first, until they hold that number.
 */
public class SetStopProfitLossDialog extends BaseTradeDialog {

    private String wareId;
    private String name;
    private int number;
    private double profit;
    private double loss;

    public SetStopProfitLossDialog(Context context) {
        super(context);
    }

    public void setData(String wareId, String name, int number, double profit, double loss) {
        this.wareId = wareId;
        this.name = name;
        this.number = number;
        this.profit = profit;
        this.loss = loss;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_trade_message;
    }

    @Override
    protected void initDialog() {
        titleView.setText("确认设置止盈止损?");
        ((TextView) findViewById(R.id.tv_message)).setText(name + " " + number + "kg 止盈价 " + (profit == 0 ? "--" : profit)
                + " 止损价 " + (loss == 0 ? "--" : loss));
    }

    @Override
    protected void sendRequest() {
        // The quote config turns wareId into the trade ID that holdings carry; holdings are
        // matched on that ID.
        final String id = TradeHelper.getQuoteConfig(getContext(), wareId).getID();
        // concatMap joins the holdings fetch and the close requests into one stream. It is handed
        // to TradeDialogRequest as a single request, and its toList gathers every close result.
        Observable<Result> requests = TradeApi.getHoldingOrderNews()
                .concatMap(new Func1<Result.ListResult<HoldingOrderNew>, Observable<Result>>() {
                    @Override
                    public Observable<Result> call(Result.ListResult<HoldingOrderNew> holdings) {
                        List<Observable<Result>> stops = new ArrayList<>();
                        double covered = 0;
                        for (HoldingOrderNew holding : holdings.body) {
                            // covered is checked before it grows, so the last pick can overshoot.
                            // With number 3 and weights 2, 2, 2, the first two are picked (0 < 3,
                            // 2 < 3), covered ends at 4 and the third is skipped. Direction is not
                            // checked.
                            if (holding.ID.equals(id) && covered < number) {
                                covered += holding.weight;
                                stops.add(TradeApi.limitCloseOrder(stop(holding, profit, loss)));
                            }
                        }
                        // concat subscribes to each close only after the one before it completes.
                        // If no holding matches, the stream is empty, no close is sent and the
                        // batch is reported as a success.
                        return Observable.concat(Observable.from(stops));
                    }
                });
        TradeDialogRequest.send(this, Collections.singletonList(requests), "设置成功", null);
    }

    /**
     * The request that sets a holding's stop profit and stop loss prices (0: none).
     */
    public static Parameter.LimitCloseOrderParameter stop(HoldingOrderNew holding, double profit, double loss) {
        Parameter.LimitCloseOrderParameter parameter = new Parameter.LimitCloseOrderParameter();
        parameter.ID = holding.ID;
        parameter.HPID = holding.HPID;
        parameter.weight = holding.weight;
        parameter.dir = holding.dir;
        // Each request covers the holding's whole weight in one lot, whatever count was asked for.
        parameter.qty = 1;
        parameter.tpPrice = profit;
        parameter.slPrice = loss;
        return parameter;
    }
}
