package com.nortevio.chart.dataProvider;

import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chart data of a category and line type: the bars (or time-share points) the quote server
 * sent, oldest first, and the latest price, which comes after them as the bar in progress while it
 * is newer than the last of them. On the time share the latest price is a point of its own; the
 * two-day time share shows that of the one-day time share.
 */
public class QuoteDataProvider {

    private static final Comparator<QuoteData> BY_TRADE_DATE = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData a, QuoteData b) {
            return a.tradeDate.compareTo(b.tradeDate);
        }
    };

    /**
     * The decimals of the prices of the quote detail's chart.
     */
    private static int decimalDigits = 2;

    private final String categoryId;
    private final LineType lineType;
    private List<QuoteData> quoteDatas = new ArrayList<>();
    private CategoryInfo categoryInfo;
    private QuoteData latestQuotePrice;

    QuoteDataProvider(String categoryId, LineType lineType) {
        this.categoryId = categoryId;
        this.lineType = lineType;
    }

    public static int getDecimalDigits() {
        return decimalDigits;
    }

    public static void setDecimalDigits(int decimalDigits) {
        QuoteDataProvider.decimalDigits = decimalDigits;
    }

    /**
     * Takes the server's answer: NORMAL replaces the data, HISTORY puts the older bars in front and
     * FUTURE replaces the last bar by a newer copy of it and adds the newer bars.
     */
    public synchronized void setQuoteDataList(QuoteDataList quoteDataList, QueryType queryType) {
        List<QuoteData> received = new ArrayList<>();
        if (quoteDataList != null && quoteDataList.data != null) {
            received.addAll(quoteDataList.data);
        }
        for (QuoteData data : received) {
            data.fixDate();
        }
        Collections.sort(received, BY_TRADE_DATE);
        if (queryType == QueryType.NORMAL) {
            quoteDatas = received;
            categoryInfo = quoteDataList == null ? null : quoteDataList.info;
        } else if (queryType == QueryType.HISTORY) {
            List<QuoteData> joined = new ArrayList<>();
            for (QuoteData data : received) {
                if (quoteDatas.isEmpty() || data.tradeDate.isBefore(quoteDatas.get(0).tradeDate)) {
                    joined.add(data);
                }
            }
            joined.addAll(quoteDatas);
            quoteDatas = joined;
        } else {
            List<QuoteData> joined = new ArrayList<>(quoteDatas);
            for (QuoteData data : received) {
                QuoteData last = joined.isEmpty() ? null : joined.get(joined.size() - 1);
                if (last == null || data.tradeDate.isAfter(last.tradeDate)) {
                    joined.add(data);
                } else if (data.tradeDate.isEqual(last.tradeDate)) {
                    joined.set(joined.size() - 1, data);
                }
            }
            quoteDatas = joined;
        }
    }

    public synchronized boolean isDataInitial() {
        return !quoteDatas.isEmpty();
    }

    public int getDataSize() {
        return getQuoteDatasWithQuotePrice().size();
    }

    /**
     * The data with the latest price after it when that is newer than the last of them.
     */
    public synchronized List<QuoteData> getQuoteDatasWithQuotePrice() {
        List<QuoteData> datas = new ArrayList<>(quoteDatas);
        QuoteData latest = lineType == LineType.avg2d
                ? QuoteDataProviderFactory.getDataProvider(categoryId, LineType.avg).latestQuotePrice : latestQuotePrice;
        if (latest != null && latest.tradeDate != null
                && (datas.isEmpty() || latest.tradeDate.isAfter(datas.get(datas.size() - 1).tradeDate))) {
            datas.add(latest);
        }
        return datas;
    }

    /**
     * The data from the start time on, in a list of its own.
     */
    public List<QuoteData> getQuoteDatasGe(DateTime startTime) {
        List<QuoteData> found = new ArrayList<>();
        for (QuoteData data : getQuoteDatasWithQuotePrice()) {
            if (!data.tradeDate.isBefore(startTime)) {
                found.add(data);
            }
        }
        return found;
    }

    /**
     * The last bar the server sent, or null.
     */
    public synchronized QuoteData getLastQuoteData() {
        return quoteDatas.isEmpty() ? null : quoteDatas.get(quoteDatas.size() - 1);
    }

    /**
     * The latest price when it is newer than the server's data, else the last bar; null without
     * either.
     */
    public QuoteData getLastQuoteDataWithQuotePrice() {
        List<QuoteData> datas = getQuoteDatasWithQuotePrice();
        return datas.isEmpty() ? null : datas.get(datas.size() - 1);
    }

    /**
     * Keeps the latest price (a pushed quote, or the bar in progress made from it). On the time
     * share it is a point at its time: one price, without the day's open, high, low and volume.
     */
    public synchronized void setLatestQuotePrice(QuoteData quoteData) {
        QuoteData latest = quoteData.copy();
        latest.sid = quoteData.sid;
        latest.setQuotePrice(true);
        if (lineType == LineType.avg) {
            latest.open = latest.high = latest.low = latest.close;
            latest.volume = 0;
            latest.value = 0;
        }
        latestQuotePrice = latest;
    }

    public synchronized void clearLatestQuotePrice() {
        latestQuotePrice = null;
    }

    /**
     * The previous close the server gave, else the first bar's open; 0 without data.
     */
    public synchronized float getPreClose() {
        if (categoryInfo != null && categoryInfo.preClose != 0) {
            return categoryInfo.preClose;
        }
        return quoteDatas.isEmpty() ? 0 : quoteDatas.get(0).open;
    }

    /**
     * What the server told about the category, empty when it told nothing.
     */
    public synchronized CategoryInfo getCategoryInfo() {
        return categoryInfo == null ? new CategoryInfo() : categoryInfo;
    }
}
