package com.dx168.trade.model.gg;

import com.dx168.trade.model.Result;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The commodities that trade, with their price rules.
 */
public class CommodityInfo extends Result {
    @SerializedName("body")
    private List<Commodity> commodities = new ArrayList<>();

    public List<Commodity> getCommodities() {
        return commodities;
    }

    /**
     * The commodity with this trade id or quote category id, or null.
     */
    public Commodity getCommodity(String id) {
        for (Commodity commodity : commodities) {
            if (commodity.id.equals(id) || commodity.categoryId.equals(id)) {
                return commodity;
            }
        }
        return null;
    }

    public static class Commodity {
        @SerializedName("ID")
        private String id;

        @SerializedName("CategoryId")
        private String categoryId;

        /** What a buy costs above the quote, in minimum price units. */
        @SerializedName("FixedSpread")
        private double fixedSpread;

        @SerializedName("MinPriceUnit")
        private double minPriceUnit;

        public double getFixedSpread() {
            return fixedSpread;
        }

        public double getMinPriceUnit() {
            return minPriceUnit;
        }
    }
}
