/*
 * Computes, as an RxJava Observable, the largest volume the user can currently buy or sell for one
 * category. Subscribing registers a trade packet listener and a price-change listener on the given
 * NumberSettingView. A fund or order change fetches fund, holdings and delegate orders together,
 * merges them into a cached CalcMaxVolumeParameter on the main thread, then computes. A price
 * change only recomputes from the cached snapshot if one exists, otherwise it fetches first. Each
 * result is emitted as a CreateOrderEvent; unsubscribing removes both listeners, drops the view
 * and cancels any pending fetch.
 */
package com.dx168.efsmobile.trade.service;

import android.content.Context;
import android.util.Log;

import com.nortevio.quotation.Category;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.listener.TradeOrderStatusChangedListener;
import com.dx168.efsmobile.trade.menu.Operation;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.TradeSubscriber;
import com.dx168.trade.model.DelegateOrder;
import com.dx168.trade.model.Fund;
import com.dx168.trade.model.HoldingOrder;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.dx168.trade.model.enums.DelegateState;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxMaxVolume
        implements Observable.OnSubscribe<RxMaxVolume.CreateOrderEvent>, NumberSettingView.OnContidionChangedListener,
        TradeOrderStatusChangedListener.OnOrderChangedListener
{
    private static final String TAG = "CreateOrderService";

    /**
     * Held weakly so this object does not keep the Context alive; when it is cleared,
     * calcMaxVolume and requestDataAndCalcMaxVolume return without emitting.
     */
    private WeakReference<Context> contextReference;

    /**
     * Starts at -1 so the first parsed price always differs, and any value of 0 or below makes
     * calcMaxVolume emit 0.
     */
    private double latestPrice = -1;

    private NumberSettingView priceSettingView;

    private TradeOrderStatusChangedListener orderStatusChangedListener;

    /**
     * Latest merged snapshot from the three trade queries; null until the first fetch succeeds.
     */
    private CalcMaxVolumeParameter calcMaxVolumeParameter;

    /**
     * The fetch in progress, cancelled before each new one so only the newest result reaches
     * calcMaxVolume.
     */
    private Subscription subscription;

    private Subscriber<? super CreateOrderEvent> subscriber;

    private Category category;
    private Operation operation;


    /**
     * Each call builds a new instance; its fields are shared by every subscription to the returned
     * Observable, with the latest subscriber kept in the subscriber field.
     */
    public static Observable<CreateOrderEvent> create(Context context, NumberSettingView priceSettingView, Category category, Operation operation)
    {
        return Observable.create(new RxMaxVolume(context, priceSettingView, category, operation));
    }

    @Override
    public void call(Subscriber<? super CreateOrderEvent> subscriber)
    {
        registerPacketListener();
        this.subscriber = subscriber;
        priceSettingView.addOnContidionChangedListener(this);
        fireOnCall();
        // Teardown tied to the subscriber, so unsubscribing undoes everything call set up; the
        // flag makes repeated unsubscribe calls do nothing.
        subscriber.add(new Subscription()
        {
            private AtomicBoolean unsubscribed = new AtomicBoolean(false);

            @Override
            public void unsubscribe()
            {
                if (!unsubscribed.get())
                {
                    unsubscribed.compareAndSet(false, true);
                    priceSettingView.removeOnContidionChangedListener(RxMaxVolume.this);
                    priceSettingView = null;
                    unRegisterPacketListener();
                    cancelRequest();
                    RxMaxVolume.this.subscriber = null;
                }
            }

            @Override
            public boolean isUnsubscribed()
            {
                return unsubscribed.get();
            }
        });
    }

    private void fireOnCall()
    {
    }

    private void unRegisterPacketListener()
    {
        orderStatusChangedListener.removeListener();
        TradeProxy.getInstance().removePacketListener(orderStatusChangedListener);
    }

    private void registerPacketListener()
    {
        orderStatusChangedListener = new TradeOrderStatusChangedListener(this);
        TradeProxy.getInstance().addPacketListener(orderStatusChangedListener);
    }

    private void cancelRequest()
    {
        if (subscription != null)
        {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onPriceChanged(String value)
    {
        try
        {
            // A value that does not parse is printed and ignored, so latestPrice keeps its old
            // value.
            double newValue = Double.parseDouble(value);
            // An unchanged price does nothing. Example: from -1, "12.5" with no snapshot fetches
            // everything; a later "12.6" only recomputes with the cached snapshot.
            if (latestPrice != newValue)
            {
                latestPrice = newValue;
                if (calcMaxVolumeParameter == null)
                {
                    requestDataAndCalcMaxVolume();
                }
                else
                {
                    calcMaxVolume();
                }
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Available money may have changed, so the full snapshot is fetched again rather than reused.
     */
    @Override
    public void onFundChanged()
    {
        requestDataAndCalcMaxVolume();
    }

    @Override
    public void onOrderChanged(Event.TradeOrderStatusChanged tradeOrderStatusChanged)
    {
        // An order change can move holdings and pending delegate volume, so all three queries are
        // repeated.
        requestDataAndCalcMaxVolume();
    }

    private RxMaxVolume(Context context, NumberSettingView priceSettingView, Category category, Operation operation)
    {
        this.contextReference = new WeakReference<>(context);
        this.priceSettingView = priceSettingView;
        this.category = category;
        this.operation = operation;
    }

    private void requestDataAndCalcMaxVolume()
    {
        cancelRequest();

        if (getContext() == null || subscriber.isUnsubscribed())
        {
            return;
        }

        Observable<Fund> fundObservable = TradeApi.getFund();
        Observable<Result.ListResult<HoldingOrder>> holdingOrdersObservable = TradeApi.getHoldingOrders();
        Observable<Result.ListResult<DelegateOrder>> delegateOrdersObservable = TradeApi.getDelegateOrders();
        // zip waits for one item from each query before merging them on an io thread. On error the
        // failure is only logged: nothing is emitted, and the old snapshot stays cached.
        subscription = Observable.zip(fundObservable, holdingOrdersObservable, delegateOrdersObservable,
                (fund, holdingOrderListResult, delegateOrderListResult) ->
                {
                    CalcMaxVolumeParameter calcMaxVolumeParameter = new CalcMaxVolumeParameter();
                    setParameterValue(calcMaxVolumeParameter, fund);
                    setParameterValue(calcMaxVolumeParameter, holdingOrderListResult);
                    setParameterValueOfDelegate(calcMaxVolumeParameter, delegateOrderListResult);
                    return calcMaxVolumeParameter;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TradeSubscriber<CalcMaxVolumeParameter>()
        {
            @Override
            public void onError(TradeException e)
            {
                Log.e(TAG, "~~~~~requestData error ", e);
            }

            @Override
            public void onNext(CalcMaxVolumeParameter calcMaxVolumeParameter)
            {
                // Cache the snapshot so later price changes can skip the network.
                RxMaxVolume.this.calcMaxVolumeParameter = calcMaxVolumeParameter;
                calcMaxVolume();
            }
        });
    }


    private void calcMaxVolume()
    {
        if (getContext() == null || subscriber.isUnsubscribed())
        {
            return;
        }
        int maxVolume;
        // Also covers the -1 starting value before any price has been parsed.
        if (latestPrice <= 0)
        {
            maxVolume = 0;
        }
        else
        {
            // Buy uses available money, financed holdings, pending buy volume and total holdings;
            // any other operation uses available money, financing, spot holdings, pending sell
            // volume and financed holdings.
            if (operation == Operation.BUY)
            {
                maxVolume = TradeUtil.calcMaxVolumeOfBuy(getContext(), category,
                        calcMaxVolumeParameter.enableMoney,
                        latestPrice,
                        calcMaxVolumeParameter.rhNumber,
                        calcMaxVolumeParameter.unsettledNumber,
                        calcMaxVolumeParameter.totalNum
                );
            }
            else
            {
                maxVolume = TradeUtil.calcMaxVolumeOfSell(getContext(),
                        category,
                        calcMaxVolumeParameter.enableMoney,
                        latestPrice,
                        calcMaxVolumeParameter.financing,
                        calcMaxVolumeParameter.goodsNum,
                        calcMaxVolumeParameter.unsettledNumber,
                        calcMaxVolumeParameter.rhNumber
                );
            }
        }

        if (subscriber != null)
        {
            subscriber.onNext(new CreateOrderEvent(maxVolume));
        }
    }


    /**
     * Sums requested and filled volume over uncanceled orders in the same direction as the
     * operation, and stores the unfilled rest. Example for BUY: buys of 10 (4 filled) and 5 (0
     * filled) plus a sell of 3 give 15 - 4 = 11. An empty list leaves the field at 0.
     */
    private void setParameterValueOfDelegate(CalcMaxVolumeParameter calcMaxVolumeParameter, Result.ListResult<DelegateOrder> delegateOrderListResult)
    {
        if (!delegateOrderListResult.datas.isEmpty())
        {
            int totalNum = 0;
            int totalContNum = 0;
            for (DelegateOrder delegateOrder : delegateOrderListResult.datas)
            {
                if (delegateOrder.cstatus == DelegateState.CANCELED)
                {
                    continue;
                }
                if ((operation == Operation.BUY && delegateOrder.buyOrSal == BuyOrSalType.SELL) ||
                        (operation == Operation.SELL && delegateOrder.buyOrSal == BuyOrSalType.BUY))
                {
                    continue;
                }
                totalNum += delegateOrder.num;
                totalContNum += delegateOrder.contNum;
            }
            calcMaxVolumeParameter.unsettledNumber = totalNum - totalContNum;
        }
    }

    /**
     * Takes the first holding whose wareId equals the category's nickName; with no match, the
     * three fields stay 0. totalNum is financed plus spot, e.g. 3 + 7 = 10.
     */
    private void setParameterValue(CalcMaxVolumeParameter calcMaxVolumeParameter, Result.ListResult<HoldingOrder> holdingOrderListResult)
    {
        if (!holdingOrderListResult.datas.isEmpty())
        {
            Optional<HoldingOrder> holdingOrder = FluentIterable.from(holdingOrderListResult.datas)
                    .firstMatch(new Predicate<HoldingOrder>()
                    {
                        @Override
                        public boolean apply(HoldingOrder input)
                        {
                            return input.wareId.equals(category.nickName);
                        }
                    });
            if (holdingOrder.isPresent())
            {
                calcMaxVolumeParameter.rhNumber = holdingOrder.get().rhNumber;
                calcMaxVolumeParameter.goodsNum = holdingOrder.get().goodsNum;
                calcMaxVolumeParameter.totalNum = holdingOrder.get().rhNumber + holdingOrder.get().goodsNum;
            }
        }
    }

    private void setParameterValue(CalcMaxVolumeParameter calcMaxVolumeParameter, Fund fund)
    {
        calcMaxVolumeParameter.enableMoney = fund.enableMoney;
        // Financing is only read for SELL; for BUY it stays 0.
        if (operation == Operation.SELL)
        {
            calcMaxVolumeParameter.financing = fund.financing;
        }
    }

    private Context getContext()
    {
        return contextReference == null ? null : contextReference.get();
    }

    /**
     * All fields start at 0, so data missing from a response counts as none held.
     */
    public static class CalcMaxVolumeParameter
    {
        //总手
        public int totalNum;

        //现货份额
        public int goodsNum;

        //可用余额
        public double enableMoney;

        //融货份额
        public int rhNumber;

        //融资金额
        public double financing;

        //未成交委托数量（卖出、买入对应的方向）
        public int unsettledNumber;
    }


    /**
     * Item emitted to subscribers after each calculation.
     */
    public static class CreateOrderEvent
    {
        public int maxVolume;

        public CreateOrderEvent(int maxVolume)
        {
            this.maxVolume = maxVolume;
        }
    }
}
