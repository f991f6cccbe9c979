/*
 * Remembers, for each market name, the chosen sort direction for two columns: new price and profit
 * range. The directions live in one process-wide instance that getInstance creates on first use. A
 * market with no stored direction reads as DEFAULT.
 */
package com.dx168.efsmobile.quote;

import java.util.HashMap;
import java.util.Map;

public class QuoteSortHelper {

    private static QuoteSortHelper instance;
    private Map<String, DirectionType> mNewPriceDirection;
    private Map<String, DirectionType> mProfitRangeDirection;

    private QuoteSortHelper() {
        mNewPriceDirection = new HashMap<>();
        mProfitRangeDirection = new HashMap<>();
    }

    public static QuoteSortHelper getInstance() {
        if (instance == null) {
            instance = new QuoteSortHelper();
        }
        return instance;
    }

    public void setNewPriceDirection(String marketName, DirectionType directionType) {
        mNewPriceDirection.put(marketName, directionType);
    }

    /**
     * A market that was explicitly stored with a null direction passes containsKey and returns
     * null, not DEFAULT. The same holds for getProfitRangeDirection.
     */
    public DirectionType getNewPriceDirection(String marketName) {
        if (mNewPriceDirection.containsKey(marketName)) {
            return mNewPriceDirection.get(marketName);
        } else {
            return DirectionType.DEFAULT;
        }
    }

    public void setProfitRangeDirection(String marketName, DirectionType directionType) {
        mProfitRangeDirection.put(marketName, directionType);
    }

    public DirectionType getProfitRangeDirection(String marketName) {
        if (mProfitRangeDirection.containsKey(marketName)) {
            return mProfitRangeDirection.get(marketName);
        } else {
            return DirectionType.DEFAULT;
        }
    }

    /**
     * Names the two columns whose directions this helper stores.
     */
    public enum SortColumn {
        NEW_PRICE,
        PROFIT_RANGE
    }

    public enum DirectionType {
        DEFAULT,
        UP,
        DOWN
    }
}
