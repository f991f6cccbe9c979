package com.dx168.trade;

import com.dx168.trade.model.DelegateOrder;
import com.dx168.trade.model.ExtractCashBalance;
import com.dx168.trade.model.Fund;
import com.dx168.trade.model.HoldingOrder;
import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.TransferRecord;
import com.dx168.trade.model.gg.CapitalFlowHistory;
import com.dx168.trade.model.gg.CommodityInfo;
import com.dx168.trade.model.gg.HoldingOrderNew;
import com.dx168.trade.model.gg.LimitPriceOrder;
import com.dx168.trade.model.gg.TotalHoldingOrders;
import com.dx168.trade.model.gg.TradeConfig;
import com.dx168.trade.network.Command;
import com.dx168.trade.network.TradePacket;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

/**
 * The trade server's requests. Each subscription sends its request once through TradeProxy, with
 * the login token and account filled in where the parameter leaves them empty, and emits the
 * answer (a failed one too: see Result.isSuccess) or fails with a TradeException. Unsubscribing
 * drops the wait for the answer.
 */
public class TradeApi {

    public static Observable<LoginResult> login(Parameter.LoginParamter parameter) {
        TradeProxy.getInstance().loginAccount = parameter.traderId;
        TradeProxy.getInstance().tradePassword = parameter.tradePassword;
        return request(Command.LOGIN, parameter, LoginResult.class);
    }

    public static Observable<Result> getVarifCode(Parameter.VarifCodeParameter parameter) {
        return request(Command.GET_VARIF_CODE, parameter, Result.class);
    }

    public static Observable<Result> resetPassword(Parameter.ResetPasswordParameter parameter) {
        return request(Command.RESET_PASSWORD, parameter, Result.class);
    }

    public static Observable<Result> modifyPassword(Parameter.ModifyPasswordParameter parameter) {
        return request(Command.MODIFY_PASSWORD, parameter, Result.class);
    }

    /**
     * Keeps the trade password with the account after the user changed it.
     */
    public static Observable<Result> saveTradePwd(Parameter.TradePwdParameter parameter) {
        return request(Command.SAVE_TRADE_PASSWORD, parameter, Result.class);
    }

    public static Observable<Result> signSecureProtocol() {
        return request(Command.SIGN_SECURE_PROTOCOL, new Parameter.TradeParameter(), Result.class);
    }

    /**
     * Also keeps the status for TradeHelper.getMarketStatus.
     */
    public static Observable<MarketStatus> getMarketStatus() {
        return TradeApi.<MarketStatus>request(Command.MARKET_STATUS, new Parameter(), MarketStatus.class)
                .doOnNext(new Action1<MarketStatus>() {
                    @Override
                    public void call(MarketStatus marketStatus) {
                        if (marketStatus.isSuccess()) {
                            TradeHelper.saveMarketStatus(TradeProxy.getInstance().context, marketStatus);
                        }
                    }
                });
    }

    public static Observable<TradeConfig> getConfig() {
        return request(Command.CONFIG, new Parameter(), TradeConfig.class);
    }

    public static Observable<Fund> getFund() {
        return request(Command.FUND, new Parameter.TradeParameter(), Fund.class);
    }

    public static Observable<Result.ListResult<HoldingOrder>> getHoldingOrders() {
        return request(Command.HOLDING_ORDERS, new Parameter.TradeParameter(),
                new TypeToken<Result.ListResult<HoldingOrder>>() {}.getType());
    }

    public static Observable<Result.ListResult<HoldingOrderNew>> getHoldingOrderNews() {
        return request(Command.HOLDING_ORDERS_NEW, new Parameter.TradeParameter(),
                new TypeToken<Result.ListResult<HoldingOrderNew>>() {}.getType());
    }

    public static Observable<Result.ListResult<TotalHoldingOrders>> getTotalHoldingOrders() {
        return request(Command.TOTAL_HOLDING_ORDERS, new Parameter.TradeParameter(),
                new TypeToken<Result.ListResult<TotalHoldingOrders>>() {}.getType());
    }

    /**
     * The day's orders, unfilled and filled.
     */
    public static Observable<Result.ListResult<DelegateOrder>> getDelegateOrders() {
        return request(Command.DELEGATE_ORDERS, new Parameter.TradeParameter(),
                new TypeToken<Result.ListResult<DelegateOrder>>() {}.getType());
    }

    /**
     * The account's limit price orders, the newest first: waiting, filled and cancelled.
     */
    public static Observable<Result.ListResult<LimitPriceOrder>> getLimitPriceOrders() {
        return request(Command.LIMIT_PRICE_ORDERS, new Parameter.TradeParameter(),
                new TypeToken<Result.ListResult<LimitPriceOrder>>() {}.getType());
    }

    public static Observable<CommodityInfo> getCommodityInfo() {
        return request(Command.COMMODITY_INFO, new Parameter(), CommodityInfo.class);
    }

    public static Observable<Result> openMarketOrder(Parameter.OpenMarketOrderParameter parameter) {
        return request(Command.OPEN_MARKET_ORDER, parameter, Result.class);
    }

    /**
     * Closes (part of) one holding at the market price.
     */
    public static Observable<Result> stopMarketOrder(Parameter.CloseMarketOrderParameter parameter) {
        return request(Command.CLOSE_MARKET_ORDER, parameter, Result.class);
    }

    /**
     * Closes a weight of a category's holdings in one direction, oldest first.
     */
    public static Observable<Result> stopBatchMarketOrder(Parameter.CloseBatchMarketOrder parameter) {
        return request(Command.CLOSE_BATCH_MARKET_ORDER, parameter, Result.class);
    }

    public static Observable<Result> limitPriceOrder(Parameter.LimitPriceOrderParameter parameter) {
        return request(Command.LIMIT_PRICE_ORDER, parameter, Result.class);
    }

    /**
     * Sets a holding's stop profit and stop loss prices.
     */
    public static Observable<Result> limitCloseOrder(Parameter.LimitCloseOrderParameter parameter) {
        return request(Command.LIMIT_CLOSE_ORDER, parameter, Result.class);
    }

    public static Observable<Result> cancelLimitOrder(Parameter.LimitOrderCancelParameter parameter) {
        return request(Command.LIMIT_ORDER_CANCEL, parameter, Result.class);
    }

    /**
     * Takes a holding's stop profit (Type 1) or stop loss (Type 2) price away.
     */
    public static Observable<Result> revokeProfitLoss(Parameter.RevokeProfitLossParameter parameter) {
        return request(Command.REVOKE_PROFIT_LOSS, parameter, Result.class);
    }

    public static Observable<ExtractCashBalance> getExtractCashBalance() {
        return request(Command.EXTRACT_CASH_BALANCE, new Parameter.TradeParameter(), ExtractCashBalance.class);
    }

    /**
     * A transfer between the bank and the trade account (type 1 out, 2 in). The answer says the
     * transfer is under way; its end comes as a Command.TRANSFER_STATE push.
     */
    public static Observable<Result> doBankToMarketInGold(Parameter.OutInFundParameter parameter) {
        return request(Command.BANK_TRANSFER, parameter, Result.class);
    }

    public static Observable<Result.ListResult<TransferRecord>> queryTransferRecord(Parameter.TransferRecordParameter parameter) {
        return request(Command.TRANSFER_RECORD, parameter,
                new TypeToken<Result.ListResult<TransferRecord>>() {}.getType());
    }

    /**
     * A page (pageNum from 1) of the bank transfers between startDate and endDate (seconds), the
     * newest first.
     */
    public static Observable<Result.ListResult<CapitalFlowHistory>> queryCapitalFlowHistory(Parameter.QueryHistoryPageParameter parameter) {
        return request(Command.CAPITAL_FLOW_HISTORY, parameter,
                new TypeToken<Result.ListResult<CapitalFlowHistory>>() {}.getType());
    }

    private static <T extends Result> Observable<T> request(final Command command, final Parameter parameter, final Type type) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                final TradeProxy proxy = TradeProxy.getInstance();
                if (parameter.token == null) {
                    parameter.token = proxy.getLoginToken();
                }
                if (parameter instanceof Parameter.TradeParameter && ((Parameter.TradeParameter) parameter).traderId == null) {
                    ((Parameter.TradeParameter) parameter).traderId = proxy.getLoginAccount();
                }
                final TradeCallback<T> callback = new TradeCallback<>(type, subscriber);
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        proxy.removeCallBack(callback.getPacketId());
                    }
                }));
                proxy.sendRequest(new TradePacket(command, parameter), callback);
            }
        });
    }
}
