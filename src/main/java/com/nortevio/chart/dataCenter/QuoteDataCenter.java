package com.nortevio.chart.dataCenter;

import android.content.Context;

import com.nortevio.chart.ChartFragmentBase;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.service.QuoteService;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Asks the quote server for the chart data of a category and line type and hands each answer to
 * its listener on the main thread: the latest bars (NORMAL), the bars before the first one
 * (HISTORY, K lines only) and the bars since the last one (FUTURE, on a schedule while the chart
 * shows a line type built from these bars).
 */
public class QuoteDataCenter {

    private static final long QUOTE_PRICE_INTERVAL_SECONDS = 5;
    private static final String SORT_NEWEST = "desc";
    private static final String SORT_OLDEST = "asc";

    /**
     * Receives the answers; hasExtraData tells whether the provider already held data before.
     */
    public interface ResponseListener {
        void onSuccess(QuoteDataList quoteDataList, String categoryId, LineType lineType, QueryType queryType, boolean hasExtraData);

        void onError(Throwable e, LineType lineType, QueryType queryType);
    }

    private final String categoryId;
    private final LineType lineType;
    private final QuoteService quoteService;
    private final CompositeSubscription requests = new CompositeSubscription();
    private String indexName;
    private Context context;
    private ResponseListener responseListener;
    private Subscription schedule;

    QuoteDataCenter(String categoryId, LineType lineType, QuoteService quoteService) {
        this.categoryId = categoryId;
        this.lineType = lineType;
        this.quoteService = quoteService;
    }

    public QuoteDataCenter withIndexName(String indexName) {
        this.indexName = indexName;
        return this;
    }

    public QuoteDataCenter withContext(Context context) {
        this.context = context;
        return this;
    }

    public QuoteDataCenter withResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    public void fetchNormal() {
        fetch(QueryType.NORMAL);
    }

    /**
     * Asks for older bars; paging stays off until the answer turns it on again.
     */
    public void fetchHistory() {
        ChartFragmentBase.SwitcherOfQueryHistory.getInstance().setCanFetch(false);
        fetch(QueryType.HISTORY);
    }

    public boolean canFetchHistory() {
        return isKline() && ChartFragmentBase.SwitcherOfQueryHistory.getInstance().canFetch();
    }

    /**
     * Asks for the bars since the last one every few seconds, until cancelled.
     */
    public void startQuotePriceSchedule() {
        cancelQuotePriceSchedule();
        schedule = Observable.interval(QUOTE_PRICE_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        fetch(QueryType.FUTURE);
                    }
                });
    }

    public void cancelQuotePriceSchedule() {
        if (schedule != null) {
            schedule.unsubscribe();
            schedule = null;
        }
    }

    /**
     * Stops the schedule and drops the answers still awaited.
     */
    public void releaseResource() {
        cancelQuotePriceSchedule();
        requests.clear();
        responseListener = null;
        context = null;
    }

    private boolean isKline() {
        return lineType != LineType.avg && lineType != LineType.avg2d;
    }

    private void fetch(final QueryType queryType) {
        QuoteDataProvider provider = QuoteDataProviderFactory.getDataProvider(categoryId, lineType);
        Observable<QuoteDataList> request = request(queryType, provider);
        if (request == null) {
            return;
        }
        final boolean hasLocalData = provider.isDataInitial();
        Subscriber<QuoteDataList> subscriber = new Subscriber<QuoteDataList>() {
            @Override
            public void onNext(QuoteDataList quoteDataList) {
                if (responseListener != null) {
                    responseListener.onSuccess(quoteDataList, categoryId, lineType, queryType, hasLocalData);
                }
            }

            @Override
            public void onCompleted() {
                requests.remove(this);
            }

            @Override
            public void onError(Throwable e) {
                requests.remove(this);
                if (responseListener != null) {
                    responseListener.onError(e, lineType, queryType);
                }
            }
        };
        requests.add(subscriber);
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The request of the query for this line type; null where the line type has no such query or
     * the provider has no bar to ask from.
     */
    private Observable<QuoteDataList> request(QueryType queryType, QuoteDataProvider provider) {
        QuoteData first = provider.isDataInitial() ? provider.getQuoteDatasWithQuotePrice().get(0) : null;
        QuoteData last = provider.getLastQuoteData();
        if (queryType != QueryType.NORMAL && last == null) {
            return null;
        }
        if (lineType == LineType.avg) {
            if (queryType == QueryType.HISTORY) {
                return null;
            }
            String updateTime = queryType == QueryType.FUTURE ? String.valueOf(last.updateTime.getMillis()) : "";
            return quoteService.getMtDataOfToday(categoryId, updateTime);
        }
        if (lineType == LineType.avg2d) {
            return queryType == QueryType.NORMAL ? quoteService.getHistoryMtData(categoryId) : null;
        }
        String tradeDate = "";
        String sort = SORT_NEWEST;
        if (queryType == QueryType.HISTORY) {
            tradeDate = String.valueOf(first.tradeDate.getMillis());
        } else if (queryType == QueryType.FUTURE) {
            tradeDate = String.valueOf(last.tradeDate.getMillis());
            sort = SORT_OLDEST;
        }
        if (lineType.minutesOfAdjacentData != null) {
            return quoteService.getMkLineQuotes(categoryId, lineType.value, tradeDate, sort);
        }
        return quoteService.getDkLineQuotes(categoryId, lineType.value, tradeDate, sort);
    }
}
