/*
 * Shows one average-price line chart for a single category and keeps it current from two sources:
 * responses that arrive through the ResponseListener callbacks, and single quotes pushed into
 * onNewQuotePrice. Both paths end in updateAvgChartView. It reads the provider keyed by the
 * current categoryId and line type, then either redraws from the provider's quote list or, when
 * the provider has no initial data yet, clears the view for NORMAL queries. The isStop flag is
 * saved in the instance state and decides whether onResume restarts updates: start(...) clears it
 * and stop() sets it.
 */
package com.nortevio.chart;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.dataCenter.QuoteDataCenter;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.listener.AvgChartGestureListener;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.chart.view.AvgChartView;

import java.util.List;

/**
 * 首页chart
 */
public class HomeChartFragment extends ChartFragmentBase implements QuoteDataCenter.ResponseListener {
    private final static String TAG = "HomeChartFragment";

    private static final String STATE_IS_STOP = "isStop";

	/**
	 * Set by stop() and cleared by start(...). It is persisted under STATE_IS_STOP, so a recreated
	 * fragment that was stopped stays stopped when it resumes.
	 */
	private boolean isStop = false;
    /**
     * Created in onCreateView and shared with the chart view, which stays registered as its
     * observer until onDestroyView.
     */
    AvgChartGestureListener avgChartGestureListener;
    AvgChartView avgChartView;

    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }

    public LineType getCurrentLineType() {
        return currentLineType;
    }

    /**
     * Merges a pushed quote into the provider for the current category and line type, then
     * redraws. A quote is dropped when the fragment is not ready, when it is for another category,
     * or when the provider has no initial data yet, so a price is only added to data the provider
     * already holds.
     */
    public void onNewQuotePrice(QuoteData quoteData) {
        if (isReady() && categoryId.equals(quoteData.sid)) {
            QuoteDataProvider quoteDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, currentLineType);
            if (!quoteDataProvider.isDataInitial()) return;

            quoteData.fixDate();
            quoteDataProvider.setLatestQuotePrice(quoteData);

            // The provider was just checked as initialised, so this redraws rather than resets;
            // with FUTURE, resetAvgChartView would not clear the view either way.
            updateAvgChartView(QueryType.FUTURE);
        }
    }

    /**
     * Shared redraw path for pushed quotes and query responses. The queryType only matters when
     * the provider has no initial data: NORMAL clears the view, and any other type leaves the
     * previous drawing in place.
     */
    private void updateAvgChartView(QueryType queryType) {
        QuoteDataProvider quoteDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, currentLineType);
        if (!quoteDataProvider.isDataInitial()) {
            resetAvgChartView(queryType);
            return;
        }

        // This list includes the latest price stored by onNewQuotePrice, and the provider's
        // previous close is passed on as pc.
        List<QuoteData> quoteDataList = quoteDataProvider.getQuoteDatasWithQuotePrice();
        AvgLineChartData avgLineChartData = buildAvgChartData(quoteDataList, quoteDataProvider.getPreClose());
        avgChartView.setData(avgLineChartData);
    }

    @Override
    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void onSuccess(final QuoteDataList quoteDataList,
                          final String categoryId,
                          final LineType lineType,
                          final QueryType queryType,
                          final boolean hasExtraData) {
        processSuccessResponse(quoteDataList, categoryId, lineType, queryType, hasExtraData);
    }

    @Override
    public void onError(Throwable e, LineType lineType, QueryType queryType) {
        // An exception raised while handling the error is caught and dropped, so it does not
        // propagate out of this callback.
        try {
            processErrorResponse(e, queryType, lineType);
        } catch (Exception ex) {
        }
    }

    @Override
    public void update(String categoryId, String bondCategory, int decimalDigits) {
        super.update(categoryId, bondCategory, decimalDigits);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "===onCreate===");
        super.onCreate(savedInstanceState);
        // Only a restored state carries the flag. On a fresh create, isStop keeps its false
        // default, so onResume starts updates.
        if (savedInstanceState != null) {
            setIsStop(savedInstanceState.getBoolean(STATE_IS_STOP, false));
        }
    }

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_IS_STOP, isStop);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "===onCreateView===");
        super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_home_chart, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.chart_module_progress_bar);

        // Must exist before initAvgChartView, which registers the chart view with it as an
        // observer and installs it as the view's gesture listener.
        avgChartGestureListener = new AvgChartGestureListener();
        initAvgChartView(view);

        return view;
    }

    private void initAvgChartView(View view) {
        ThemeConfig.Kline klineConfig = ThemeConfig.themeConfig.kline;
        avgChartView = (AvgChartView) view.findViewById(R.id.chart_module_chart_view);
        avgChartView.setBackgroundColor(klineConfig.background);
        avgChartView.setGridColor(klineConfig.grid_color);
        avgChartView.setBorderColor(klineConfig.border_color);
        avgChartView.setHighLightColor(klineConfig.high_light_color);
        avgChartGestureListener.registerObserver(avgChartView);
        avgChartView.setChartGestureListener(avgChartGestureListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
		Log.d(TAG, "===onResume===");
        super.onResume();

        // A stopped fragment stays stopped across pause and resume until start(...) is called; the
        // call here is the base class's no-argument start().
        if (!isStop) {
            start();
        }
    }
    @Override
    public void onPause() {
		Log.d(TAG, "===onPause===");
        super.onPause();
    }

    @Override
    public void onDestroy() {
		Log.d(TAG, "===onDestroy===");
        super.onDestroy();
    }

    /**
     * Points the fragment at a new category through update, then clears isStop so the next
     * onResume restarts updates; it does not start updates itself.
     */
    public void start(String categoryId, String bondCategory, int decimalDigits) {
		update(categoryId, bondCategory, decimalDigits);
       	setIsStop(false);
    }

    @Override
    public void stop() {
        super.stop();

        // Set after the base stop so that onResume does not restart updates until start(...) runs.
        setIsStop(true);
    }

    @Override
    public void onDestroyView() {
		Log.d(TAG, "===onDestroyView===");
        super.onDestroyView();
		// Undoes the registration made in initAvgChartView so the listener no longer holds the
		// destroyed view.
		avgChartGestureListener.unregisterObserver(avgChartView);
    }

    @Override
    protected void processErrorResponse(Throwable e, QueryType queryType, LineType lineType) {
        super.processErrorResponse(e, queryType, lineType);
        // Runs after the base handling. Only a NORMAL query clears the chart; other query types
        // keep what is already drawn.
        resetAvgChartView(queryType);
    }

    /**
     * Redraws only when the response is for the current category. lineType, quoteDataList and
     * hasExtraData are unused here because the view is rebuilt from the provider, not from the
     * response.
     */
    @Override
    protected void updateChart(String categoryId,
                               final LineType lineType,
                               final QueryType queryType,
                               final QuoteDataList quoteDataList,
                               final boolean hasExtraData) {
        if (isEqCurrentCategory(categoryId)) {
            updateAvgChartView(queryType);
        }
    }

    private boolean isEqCurrentCategory(String categoryId) {
        // An unset or empty current category never matches, even an equally empty argument: with
        // this.categoryId "" and categoryId "", the result is false.
        return TextUtils.isEmpty(this.categoryId) ? false : this.categoryId.equals(categoryId);
    }

    private void resetAvgChartView(QueryType queryType) {
        if (queryType == QueryType.NORMAL) {
            avgChartView.clear();
        }
    }

    /**
     * Builds the chart model from the quotes, the current decimalDigits and the previous close pc.
     * It then attaches the base class's time axis, a bottom X axis built from that same axis, and
     * the current line type.
     */
    private AvgLineChartData buildAvgChartData(List<QuoteData> quoteDataList, float pc) {
        AvgLineChartData avgLineChartData = ChartUtil.createAvgLineData(quoteDataList, decimalDigits, pc);
        TimerAxis timerAxis = getTimerAxis();
        avgLineChartData.setTimerAxis(timerAxis);
        avgLineChartData.setAxisXBottom(ChartUtil.createBottomAxisOfAvg(timerAxis, getResources()));
        avgLineChartData.setLineType(currentLineType);
        return avgLineChartData;
    }

	/**
	 * Fluent builder that creates the fragment up front and forwards each setting to it. build
	 * returns that same instance, so calling it twice yields one fragment, not two.
	 */
	public static class ChartFragmentBuilder {

        HomeChartFragment chartFragment;

        public ChartFragmentBuilder() {
            chartFragment = new HomeChartFragment();
        }

        public ChartFragmentBuilder withCategoryId(String categoryId) {
            chartFragment.setCategoryId(categoryId);
            return this;
        }

        public ChartFragmentBuilder withBondCategory(String bondCategory) {
            chartFragment.setBondCategory(bondCategory);
            return this;
        }

		public ChartFragmentBuilder withDecimalDigits(int decimalDigits) {
            chartFragment.setDecimalDigits(decimalDigits);
            return this;
        }

        public HomeChartFragment build() {
            return chartFragment;
        }
    }
}
