package com.dx168.trade.model.gg;

import com.dx168.trade.model.Result;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade rules of each commodity.
 */
public class TradeConfig extends Result {
    @SerializedName("body")
    private List<QuoteConfig> body = new ArrayList<>();

    public List<QuoteConfig> getBody() {
        return body;
    }

    /**
     * The rules of the commodity with this trade id or quote category id, or null.
     */
    public QuoteConfig getQuoteConfig(String id) {
        for (QuoteConfig quoteConfig : body) {
            if (quoteConfig.ID.equals(id) || quoteConfig.CategoryId.equals(id)) {
                return quoteConfig;
            }
        }
        return null;
    }

    /**
     * One commodity's rules. An order of weight w at price p holds p × w × WeightUnit ×
     * WeightRatio of value; its margin is that value times the order type's DepositRate, its fee
     * that value times Feerate.
     */
    public static class QuoteConfig {
        /** The trade id. */
        private String ID;
        /** The quote category that prices it. */
        private String CategoryId;
        private String Code;
        private String Name;
        /** 1: offered on the order screens. */
        private int IsDisplay;
        /** The text of the weight's unit, as "kg". */
        private String TradeUnit;
        /** Grams in one unit of weight. */
        private double CategoryUnit;
        /** Grams that a quoted price is for. */
        private double Weight;
        private double Feerate;
        /** Multiplies the weights that PriceMetric offers. */
        private double StepUnit;
        /** The weights offered per order. */
        private String[] PriceMetric;
        private double MinTotalWeight;
        private double MaxTotalWeight;
        private OpenLimitBean OpenLimit;
        private OpenMarketBean OpenMarket;
        private CloseLimitBean CloseLimit;

        public String getID() {
            return ID;
        }

        public String getCategoryId() {
            return CategoryId;
        }

        public String getCode() {
            return Code;
        }

        public String getName() {
            return Name;
        }

        public int getIsDisplay() {
            return IsDisplay;
        }

        public String getTradeUnit() {
            return TradeUnit;
        }

        public double getCategoryUnit() {
            return CategoryUnit;
        }

        public double getWeight() {
            return Weight;
        }

        public double getFeerate() {
            return Feerate;
        }

        public double getStepUnit() {
            return StepUnit;
        }

        public String[] getPriceMetric() {
            return PriceMetric;
        }

        public double getMinTotalWeight() {
            return MinTotalWeight;
        }

        public double getMaxTotalWeight() {
            return MaxTotalWeight;
        }

        public OpenLimitBean getOpenLimit() {
            return OpenLimit;
        }

        public OpenMarketBean getOpenMarket() {
            return OpenMarket;
        }

        public CloseLimitBean getCloseLimit() {
            return CloseLimit;
        }

        /**
         * The price steps of stop prices (in MinPriceUnit): a stop profit lies TPSpread beyond the
         * price, a stop loss SLSpread before it, and buying costs FixSpread above the quote.
         */
        public static class CloseLimitBean {
            private double MinPriceUnit;
            private double SLSpread;
            private double TPSpread;
            private double FixSpread;

            public double getMinPriceUnit() {
                return MinPriceUnit;
            }

            public double getSLSpread() {
                return SLSpread;
            }

            public double getTPSpread() {
                return TPSpread;
            }

            public double getFixSpread() {
                return FixSpread;
            }
        }

        /**
         * Limit price orders that open a holding: their price lies at least LimitSpread price
         * units from the quote.
         */
        public static class OpenLimitBean extends CloseLimitBean {
            private double LimitSpread;
            private double DepositRate;
            private double WeightRatio;

            public double getLimitSpread() {
                return LimitSpread;
            }

            public double getDepositRate() {
                return DepositRate;
            }

            public double getWeightRatio() {
                return WeightRatio;
            }
        }

        /**
         * Market orders: the points that their price may slip, from MinPt to MaxPt (AvgPt as
         * offered, DefaultPt by default).
         */
        public static class OpenMarketBean {
            private double MinPt;
            private double MaxPt;
            private double AvgPt;
            private double DefaultPt;
            private double DepositRate;
            private double WeightRatio;

            public double getMinPt() {
                return MinPt;
            }

            public double getMaxPt() {
                return MaxPt;
            }

            public double getAvgPt() {
                return AvgPt;
            }

            public double getDefaultPt() {
                return DefaultPt;
            }

            public double getDepositRate() {
                return DepositRate;
            }

            public double getWeightRatio() {
                return WeightRatio;
            }
        }
    }
}
