package com.dx168.efsmobile.trade;

import com.dx168.trade.model.MarketStatus;

/**
 * The trade screens' bus events; those without fields carry their meaning in their class alone.
 */
public class Event {

    /**
     * The order screens switch to this category.
     */
    public static class CategoryEvent {
        public String id;

        public CategoryEvent(String id) {
            this.id = id;
        }
    }

    public static class TradeAmountFullEvent {
    }

    public static class TradeAmountHalfEvent {
    }

    public static class TradeAmountOneThirdEvent {
    }

    public static class TradeAmountTwoThirdEvent {
    }

    public static class TradeAmountOneFouthEvent {
    }

    public static class TradeBuyClickEvent {
    }

    /**
     * A new price of a commodity (trade id) whose holdings are shown, with the commodity's figures
     * that the holdings' gains need.
     */
    public static class TradeCategoryChangedEvent {
        public String id;
        public double nowPrice;
        public double unit;
        public double feeRate;
        public double fixSpread;
        public double minPriceUnit;
    }

    /**
     * A new price of a commodity (trade id) whose holdings are shown one by one.
     */
    public static class TradeCategoryNowPriceEvent {
        public String id;
        public double nowPrice;
    }

    /**
     * A trade login ended, successful or not.
     */
    public static class TradeLoginEvent {
        public boolean loginSuccess;

        public TradeLoginEvent(boolean loginSuccess) {
            this.loginSuccess = loginSuccess;
        }
    }

    public static class TradeMarketStatusChanged {
        public MarketStatus status;
    }

    /**
     * An order of the account was filled, cancelled or closed, or a holding's stop price set.
     */
    public static class TradeOrderStatusChanged {
    }

    /**
     * The connection to the trade server came or went.
     */
    public static class TradeServeStatusChanged {
        public boolean isConnected;
    }

    /**
     * The money that may go out to the bank changed.
     */
    public static class TransferEnableOutChangeEvent {
    }

    /**
     * The amounts that the transfer screen offers as shortcuts: the maximum and two others.
     */
    public static class TransferGetBankInfoEvent {
        public int max;
        public int second;
        public int third;

        public TransferGetBankInfoEvent(int max, int second, int third) {
            this.max = max;
            this.second = second;
            this.third = third;
        }
    }

    /**
     * A bank transfer of the account ended.
     */
    public static class TransferGoldChangeEvent {
    }

    public static class TransferMoneyClick {
    }

    public static class TransferOutSuccessEvent {
    }
}
