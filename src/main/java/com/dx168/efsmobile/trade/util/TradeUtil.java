package com.dx168.efsmobile.trade.util;

import android.content.Context;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.menu.OperationType;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.Fund;
import com.dx168.trade.model.gg.TradeConfig;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;

import java.math.BigDecimal;

/**
 * A commodity's trade figures, from its rules (TradeHelper.getQuoteConfig, by trade id): units,
 * weights, rates, spreads, and what an order or a holding costs and yields.
 */
public class TradeUtil {

    /**
     * The money that new positions may use, as the last fund query found it; 0 before one.
     */
    public static double getAccountExchange() {
        Fund fund = TradeHelper.getFund();
        return fund == null || fund.body == null ? 0 : fund.body.getExchange();
    }

    public static String getProductName(Context context, String id) {
        return config(context, id).getName();
    }

    /**
     * The text of the weight's unit, as "kg".
     */
    public static String getTradeUnit(Context context, String id) {
        return config(context, id).getTradeUnit();
    }

    public static String getTradeUnitByID(Context context, String id) {
        return getTradeUnit(context, id);
    }

    /**
     * The weights an order offers, as numbers in text.
     */
    public static String[] getPriceMetric(Context context, String id) {
        return config(context, id).getPriceMetric();
    }

    public static double getTradeStepUnit(Context context, String id) {
        return config(context, id).getStepUnit();
    }

    public static double getMinTotalWeight(Context context, String id) {
        return config(context, id).getMinTotalWeight();
    }

    public static double getMaxTotalWeight(Context context, String id) {
        return config(context, id).getMaxTotalWeight();
    }

    /**
     * Grams in one unit of weight.
     */
    public static double getCategoryUnitByID(Context context, String id) {
        return config(context, id).getCategoryUnit();
    }

    /**
     * Grams that a quoted price is for.
     */
    public static double getWeightByID(Context context, String id) {
        return config(context, id).getWeight();
    }

    /**
     * How many quoted prices one unit of weight is worth.
     */
    public static double getWeightUnit(Context context, String id) {
        return getCategoryUnitByID(context, id) / getWeightByID(context, id);
    }

    public static double getFeeRate(Context context, String id) {
        return config(context, id).getFeerate();
    }

    public static double getDepositeRate(Context context, String id, OperationType type) {
        TradeConfig.QuoteConfig config = config(context, id);
        return isMarket(type) ? config.getOpenMarket().getDepositRate() : config.getOpenLimit().getDepositRate();
    }

    public static double getWeightRadio(Context context, String id, OperationType type) {
        TradeConfig.QuoteConfig config = config(context, id);
        return isMarket(type) ? config.getOpenMarket().getWeightRatio() : config.getOpenLimit().getWeightRatio();
    }

    /**
     * The fee of an order: its value (price × weight × weight unit × weight ratio) times the fee
     * rate. Example: 4000 × 2 kg × 1 × 1 × 0.0008 = 6.4.
     */
    public static double calculateFee(Context context, String id, double price, double weight, OperationType type) {
        return value(context, id, price, weight, type) * getFeeRate(context, id);
    }

    /**
     * The margin (bid bond) of an order: its value times the order type's deposit rate. Example:
     * 4000 × 2 kg × 1 × 1 × 0.1 = 800.
     */
    public static double calculateBidbond(Context context, String id, double price, double weight, OperationType type) {
        return value(context, id, price, weight, type) * getDepositeRate(context, id, type);
    }

    public static double getMinpt(Context context, String id) {
        return config(context, id).getOpenMarket().getMinPt();
    }

    public static double getMaxpt(Context context, String id) {
        return config(context, id).getOpenMarket().getMaxPt();
    }

    /**
     * The points a market order may slip by default.
     */
    public static double getDpt(Context context, String id) {
        return config(context, id).getOpenMarket().getDefaultPt();
    }

    /**
     * A market order's slip points: 1 the most offered, 2 the least, 3 the default; 0 for a limit
     * order.
     */
    public static double getMarketMaxSpread(Context context, String id, OperationType type, int which) {
        if (!isMarket(type)) {
            return 0;
        }
        TradeConfig.QuoteConfig.OpenMarketBean market = config(context, id).getOpenMarket();
        switch (which) {
            case 1:
                return market.getAvgPt();
            case 2:
                return market.getMinPt();
            default:
                return market.getDefaultPt();
        }
    }

    /**
     * The category that the commodity of this trade id is quoted as, with the trade id set; null
     * when the quote list has none.
     */
    public static Category getCategoryByTradeID(Context context, String id) {
        Category category = CategoryHelper.getCategoryById(context, config(context, id).getCategoryId());
        if (category != null) {
            category.tradeId = config(context, id).getID();
        }
        return category;
    }

    /**
     * The most units a buy may take: those the money pays margin and fee for at the price, plus
     * the sold units (rhNumber) that it closes first, within the room that the most per holding
     * leaves beside the units held (totalNum), less the units waiting in buy orders.
     */
    public static int calcMaxVolumeOfBuy(Context context, Category category, double enableMoney, double price,
                                         int rhNumber, int unsettledNumber, int totalNum) {
        int affordable = (int) Math.floor(enableMoney / unitCost(context, category.tradeId, price));
        int room = (int) getMaxTotalWeight(context, category.tradeId) - totalNum + rhNumber;
        return Math.max(0, Math.min(affordable + rhNumber, room) - unsettledNumber);
    }

    /**
     * The most units a sale may take: those the money and the financing pay margin and fee for,
     * plus the bought units (goodsNum) that it closes first, within the most per holding beside
     * the sold units (rhNumber), less the units waiting in sell orders.
     */
    public static int calcMaxVolumeOfSell(Context context, Category category, double enableMoney, double price,
                                          double financing, int goodsNum, int unsettledNumber, int rhNumber) {
        int affordable = (int) Math.floor((enableMoney + financing) / unitCost(context, category.tradeId, price));
        int room = (int) getMaxTotalWeight(context, category.tradeId) - rhNumber;
        return Math.max(0, Math.min(affordable + goodsNum, room) - unsettledNumber);
    }

    /**
     * What one unit of weight at the price takes in margin and fee, as a market order.
     */
    private static double unitCost(Context context, String id, double price) {
        OperationType type = OperationType.MARKET_PRICE_BUY;
        return value(context, id, price, 1, type) * (getDepositeRate(context, id, type) + getFeeRate(context, id));
    }

    /**
     * The price at which closing a holding recovers its fees: opening price plus the fees of
     * opening and of closing now (a sold holding closes by buying at the quote plus the fixed
     * spread). Example bought: 300 + 300 × 0.001 + 310 × 0.001 = 300.61.
     */
    public static double getBreakPrice(boolean isBuy, double feeRate, double openPrice, double nowPrice,
                                       TradeConfig.QuoteConfig.CloseLimitBean closeLimit) {
        if (isBuy) {
            return openPrice + openPrice * feeRate + nowPrice * feeRate;
        }
        return openPrice - openPrice * feeRate - closePrice(nowPrice, closeLimit) * feeRate;
    }

    /**
     * What a holding gains at the quote nowPrice: the price difference times its weight in quoted
     * prices. A sold holding closes by buying at the quote plus the fixed spread.
     */
    public static double getFloatingProfitLoss(Context context, boolean isBuy, double nowPrice, double holdingPrice,
                                               double weight, String id, TradeConfig.QuoteConfig.CloseLimitBean closeLimit) {
        double difference = isBuy ? nowPrice - holdingPrice : holdingPrice - closePrice(nowPrice, closeLimit);
        return difference * weight * getWeightUnit(context, id);
    }

    /**
     * The gain in percent of the holding's value.
     */
    public static double getFloatingProfitLossRate(Context context, double profitLoss, double holdingPrice,
                                                   double weight, String id) {
        return profitLoss / (holdingPrice * weight * getWeightUnit(context, id)) * 100;
    }

    /**
     * The decimals of the commodity's prices, those of its minimum price unit.
     */
    public static int getDecimalById(String id, Context context) {
        double minPriceUnit = config(context, id).getOpenLimit().getMinPriceUnit();
        return Math.max(0, BigDecimal.valueOf(minPriceUnit).stripTrailingZeros().scale());
    }

    /**
     * Red for a gain, green for a loss, black for neither.
     */
    public static void setTextViewColor(TextView textView, double money) {
        int color = money > 0 ? R.color.quote_price_red : money < 0 ? R.color.quote_price_green : R.color.quote_price_black;
        textView.setTextColor(textView.getResources().getColor(color));
    }

    private static TradeConfig.QuoteConfig config(Context context, String id) {
        return TradeHelper.getQuoteConfig(context, id);
    }

    private static boolean isMarket(OperationType type) {
        return type == OperationType.MARKET_PRICE_BUY || type == OperationType.MARKET_PRICE_SELL;
    }

    private static double value(Context context, String id, double price, double weight, OperationType type) {
        return price * weight * getWeightUnit(context, id) * getWeightRadio(context, id, type);
    }

    private static double closePrice(double nowPrice, TradeConfig.QuoteConfig.CloseLimitBean closeLimit) {
        return nowPrice + closeLimit.getFixSpread() * closeLimit.getMinPriceUnit();
    }
}
