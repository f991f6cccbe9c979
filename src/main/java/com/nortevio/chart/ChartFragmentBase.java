package com.nortevio.chart;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.nortevio.chart.dataCenter.QuoteDataCenter;
import com.nortevio.chart.dataCenter.QuoteDataCenterFactory;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TimerAxis;

/**
 * What the chart fragments share: the category (static, so every chart shows the same one) with
 * its trading sessions, the current line type, loading its data through the data center and
 * storing each answer in the data provider before the subclass draws it.
 */
public abstract class ChartFragmentBase extends Fragment implements QuoteDataCenter.ResponseListener {

    private static final String TAG = "ChartFragmentBase";
    /**
     * The sessions of a category that names none: 06:00 to 04:00 the next day.
     */
    private static final String DEFAULT_BOND_CATEGORY = "360-1440;0-240";

    public static String categoryId;
    public static boolean hasVolume;

    protected String bondCategory;
    protected int decimalDigits = 2;
    protected long unit = 1;
    protected LineType currentLineType = LineType.avg;
    protected ProgressBar progressBar;
    protected QuoteDataCenter quoteDataCenter;
    protected final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private TimerAxis timerAxis;
    private boolean stopped;

    public void setCategoryId(String categoryId) {
        ChartFragmentBase.categoryId = categoryId;
    }

    public void setBondCategory(String bondCategory) {
        this.bondCategory = bondCategory;
        timerAxis = null;
    }

    /**
     * Also the decimals the quote detail's markers show prices with.
     */
    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
        QuoteDataProvider.setDecimalDigits(decimalDigits);
    }

    public void setHasVolume(boolean hasVolume) {
        ChartFragmentBase.hasVolume = hasVolume;
    }

    public void setUnit(long unit) {
        this.unit = unit;
    }

    /**
     * Shows another category; its data is loaded at once when the chart is on screen.
     */
    public void update(String categoryId, String bondCategory, int decimalDigits) {
        setCategoryId(categoryId);
        setBondCategory(bondCategory);
        setDecimalDigits(decimalDigits);
        setTimerAxis();
        if (isReady()) {
            start();
        }
    }

    /**
     * Whether the fragment shows a view and has a category.
     */
    protected boolean isReady() {
        return isAdded() && getView() != null && !TextUtils.isEmpty(categoryId);
    }

    /**
     * Loads the current line type's data afresh.
     */
    public void start() {
        stopped = false;
        if (isReady()) {
            switchQuoteDataCenter();
            fetchNormal();
        }
    }

    /**
     * Drops the answers still awaited; start() loads again.
     */
    public void stop() {
        stopped = true;
        if (quoteDataCenter != null) {
            quoteDataCenter.releaseResource();
            quoteDataCenter = null;
        }
        hideProgressBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (quoteDataCenter != null) {
            quoteDataCenter.withResponseListener(null);
        }
    }

    protected TimerAxis getTimerAxis() {
        if (timerAxis == null) {
            setTimerAxis();
        }
        return timerAxis;
    }

    /**
     * Builds today's sessions from the bond category (minute ranges such as "540-690;810-930");
     * T+D categories' data are stamped a day before them.
     */
    protected void setTimerAxis() {
        String sessions = TextUtils.isEmpty(bondCategory) ? DEFAULT_BOND_CATEGORY : bondCategory;
        timerAxis = TimerAxis.buildFromBondCategory(sessions, categoryId != null && categoryId.endsWith("TD"));
    }

    protected QuoteDataCenter getQuoteDataCenter(String categoryId, LineType lineType) {
        return QuoteDataCenterFactory.getDataCenter(categoryId, lineType);
    }

    protected void switchQuoteDataCenter() {
        quoteDataCenter = getQuoteDataCenter(categoryId, currentLineType)
                .withContext(getActivity() == null ? null : getActivity().getApplicationContext())
                .withResponseListener(this);
    }

    protected void fetchNormal() {
        if (stopped || TextUtils.isEmpty(categoryId)) {
            return;
        }
        if (quoteDataCenter == null) {
            switchQuoteDataCenter();
        }
        showProgressBar();
        quoteDataCenter.fetchNormal();
    }

    protected void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(QuoteDataList quoteDataList, String categoryId, LineType lineType, QueryType queryType, boolean hasExtraData) {
        processSuccessResponse(quoteDataList, categoryId, lineType, queryType, hasExtraData);
    }

    @Override
    public void onError(Throwable e, LineType lineType, QueryType queryType) {
        processErrorResponse(e, queryType, lineType);
    }

    /**
     * Stores the answer in its provider, then lets the subclass draw it while the chart is shown.
     */
    protected void processSuccessResponse(QuoteDataList quoteDataList, String categoryId, LineType lineType, QueryType queryType, boolean hasExtraData) {
        hideProgressBar();
        updateQuoteDataOfProvider(quoteDataList, categoryId, lineType, queryType);
        if (isReady()) {
            updateChart(categoryId, lineType, queryType, quoteDataList, hasExtraData);
        }
    }

    protected void processErrorResponse(Throwable error, QueryType queryType, LineType lineType) {
        hideProgressBar();
        Log.w(TAG, "chart data of " + lineType.value + " (" + queryType + ") failed", error);
    }

    protected void updateQuoteDataOfProvider(QuoteDataList quoteDataList, String categoryId, LineType lineType, QueryType queryType) {
        QuoteDataProviderFactory.getDataProvider(categoryId, lineType).setQuoteDataList(quoteDataList, queryType);
    }

    protected abstract void updateChart(String categoryId, LineType lineType, QueryType queryType, QuoteDataList quoteDataList, boolean hasLocalData);

    /**
     * Whether older K-line bars may be asked for: off while a page is awaited and once enough bars
     * are loaded.
     */
    public static class SwitcherOfQueryHistory {

        private static final SwitcherOfQueryHistory INSTANCE = new SwitcherOfQueryHistory();

        private boolean canFetch = true;

        public static SwitcherOfQueryHistory getInstance() {
            return INSTANCE;
        }

        public synchronized void setCanFetch(boolean canFetch) {
            this.canFetch = canFetch;
        }

        public synchronized boolean canFetch() {
            return canFetch;
        }
    }
}
