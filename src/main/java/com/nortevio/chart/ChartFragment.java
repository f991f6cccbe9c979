/*
 * Drives a quote chart screen that shows either an intraday price chart (avg or avg2d line types)
 * with an optional volume chart, or a candlestick chart with a main-index panel and a sub-index
 * panel, depending on the current line type. Fetched data arrives through the base class callbacks
 * updateQuoteDataOfProvider, updateChart and processErrorResponse, and pushed data arrives through
 * onNewQuotePrice and onNewQkData. The chart paths look up the QuoteDataProvider kept per category
 * and line type, and redraw only when the data belongs to the static categoryId and is useful for
 * the current line type. For minute, week and month candles, a scheduler bound to the avg or k1d
 * data center runs while resumed. The newest avg price is merged into the open candle. Views and
 * gesture observers are created in onCreateView and released in onDestroyView, and a broadcast
 * receiver lives from onCreate to onDestroy.
 */
package com.nortevio.chart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nortevio.chart.activity.DragSortActivity;
import com.nortevio.chart.config.CustomIndexConfig;
import com.nortevio.chart.config.IndexConfigHelper;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.dataCenter.QkDataCenterInterface;
import com.nortevio.chart.dataCenter.QuoteDataCenter;
import com.nortevio.chart.dataCenter.QuoteDataCenterFactory;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.formatter.VolumeValueFormatter;
import com.nortevio.chart.index.IndexConfig;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.TjConfig;
import com.nortevio.chart.listener.AvgChartGestureListener;
import com.nortevio.chart.listener.KlineChartGestureListener;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.AxisX;
import com.nortevio.chart.model.AxisY;
import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.FinanceCalendar;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.PushedQkData;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.model.VolumeChartData;
import com.nortevio.chart.model.VolumeDataEntry;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.chart.util.PreferencesUtil;
import com.nortevio.chart.view.AvgChartView;
import com.nortevio.chart.view.AvgVolumeChartView;
import com.nortevio.chart.view.CalendarPager;
import com.nortevio.chart.view.MainKlineChartView;
import com.nortevio.chart.view.SubKlineChartView;
import com.nortevio.chart.widget.AvgTopInfoView;
import com.nortevio.chart.widget.IndexBannerView;
import com.nortevio.chart.widget.KlineIndexContainerBase;
import com.nortevio.chart.widget.MainKlineIndexContainer;
import com.nortevio.chart.widget.OnIndexChangedListener;
import com.nortevio.chart.widget.QuoteTopInfoView;
import com.nortevio.chart.widget.SubKlineIndexContainer;
import com.nortevio.chart.widget.lineTypeNew.LineTypeTabNewBaseContainer;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Serves as the paging listener of the k-line gesture listener, through onQueryHistory and
 * onQueryFuture. It also serves as the setting-button listener of both index containers, which is
 * wired in initSettingButton(this).
 */
public class ChartFragment extends ChartFragmentBase implements KlineChartGestureListener.OnPagingListener, KlineIndexContainerBase.OnSettingButtonClickListener {

    /**
     * Cap on loaded k-line entries: setCanFetchHistory turns history paging off once the provider
     * holds at least this many. For example, 999 entries still allow a fetch, while 1000 stop
     * further history queries.
     */
    private static final int TOTAL_SIZE_OF_KLINE_DATA = 1000;

    /**
     * Created in onCreateView, with doubleTapHandler receiving tap messages. Both k-line views
     * register as observers of this single listener. It also holds the data size and the visible
     * start and end indices that updateKlineChart passes to the views.
     */
    KlineChartGestureListener gestureListener;
    /**
     * Gesture listener shared by the avg price chart and the avg volume chart; both register as
     * observers and post tap codes to doubleTapHandler.
     */
    AvgChartGestureListener avgChartGestureListener;
    private View rootView;
    /**
     * Bundle keys under which showTab and hasVolume are saved in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String STATE_HAS_VOLUME = "state_has_volume";
    private static final String STATE_SHOW_TAB = "show_tab";
    private static final String TAG = "ChartFragment";


    /**
     * Found in initKlineComponents. Its getCurrentIndex() value, such as "QK", "QKT" or "TJ",
     * decides the data center's index name, the banner state and the QK push filtering.
     */
    private MainKlineIndexContainer mainKlineIndexContainer;
    /**
     * Holds the sub-chart index name and is reordered by the sorted-list broadcast handled in
     * myReceiver.
     */
    private SubKlineIndexContainer subKlineIndexContainer;
    /**
     * The data center that polls quote prices for minute, week and month candles, chosen in
     * switchQuotePriceTimer. It is cancelled before every switch and in onPause, and released in
     * onDestroy.
     */
    private QuoteDataCenter quotePriceScheduler;

    /**
     * When true, initLineTypeTabContainer shows the line-type tab bar. It is restored from the
     * saved state in onCreate, so it survives recreation.
     */
    boolean showTab = false;

    /**
     * Builds a fresh ChartFragment up front, and each with* call writes into that instance right
     * away. build() can also seed the avg provider with a snapshot quote before the fragment shows
     * anything.
     */
    public static class ChartFragmentBuilder {
        ChartFragment chartFragment;
        QuoteData snapshoot;

        public ChartFragmentBuilder() {
            chartFragment = new ChartFragment();
        }

        public ChartFragmentBuilder withCategoryId(String categoryId) {
            chartFragment.setCategoryId(categoryId);
            return this;
        }

        public ChartFragmentBuilder withBondCategory(String type) {
            chartFragment.setBondCategory(type);
            return this;
        }

        public ChartFragmentBuilder withShowTab(boolean showTab) {
            chartFragment.setShowTab(showTab);
            return this;
        }

        public ChartFragmentBuilder withDecimalDigits(int decimalDigits) {
            chartFragment.setDecimalDigits(decimalDigits);
            return this;
        }

        public ChartFragmentBuilder withHasVolume(boolean hasVolume) {
            chartFragment.setHasVolume(hasVolume);
            return this;
        }

        public ChartFragmentBuilder withUnit(long unit) {
            chartFragment.setUnit(unit);
            return this;
        }

        /**
         * A null snapshot is accepted and then ignored by build(); a non-null one has its date
         * fixed here, before it is stored in any provider.
         */
        public ChartFragmentBuilder withSnapshoot(QuoteData quoteData) {
            this.snapshoot = quoteData;
            if (snapshoot != null) {
                this.snapshoot.fixDate();
            }
            return this;
        }

        /**
         * categoryId here is the outer class's static field, not a builder field. The snapshot is
         * placed in the provider for that category's avg line type, so later avg or candle
         * computations can start from it.
         */
        public ChartFragment build() {
            if (snapshoot != null) {
                QuoteDataProvider quoteDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, LineType.avg);
                quoteDataProvider.setLatestQuotePrice(snapshoot);
            }
            return chartFragment;
        }
    }

    /**
     * Stays null unless showTab is true and the fragment is attached when the view is created.
     */
    private LineTypeTabNewBaseContainer lineTypeTabContainer;

    /**
     * Line types avg and k1d act as sources for derived prices. switchQuotePriceTimer starts no
     * scheduler for them. isUselessDataForCurrentLineType keeps their responses even when another
     * line type is shown, because computeQuoteDataByLineType aggregates from them.
     */
    private static List<LineType> quotePriceIntervalLineType =
            Lists.newArrayList(LineType.avg, LineType.k1d);


    private static final int GRID_LINE_COLOR = Color.parseColor("#ff3a3f48");
    private static final int AXIS_LINE_COLOR = Color.parseColor("#ff333232");

    /**
     * Candlestick area found in initKlineComponents. Because it is nulled in onDestroyView,
     * initKlineComponents runs again for the next view.
     */
    LinearLayout klineChartContainer;
    LinearLayout avgChartContainer;
    MainKlineChartView kLineChartView;
    SubKlineChartView subKlineChartView;
    AvgChartView avgChartView;
    AvgVolumeChartView avgVolumeChartView;
    /**
     * Network reminder panel, inflated lazily from a ViewStub by initNetRemindView and null until
     * first needed.
     */
    View netRemindView;
    private AvgTopInfoView avgQuoteTopInfoView;
    IndexBannerView indexBannerView;
    /**
     * 顶部的实时数据
     */
    private QuoteTopInfoView quoteTopInfoView;
    private LinearLayout llKLineIndexAndSettingContainer;

    /**
     * Host callbacks for orientation changes, line type and index changes, and banner actions;
     * most call sites check it for null first.
     */
    private ChartListener chartListener;
    CalendarPager calendarPager;

    public void setChartListener(ChartListener listener) {
        this.chartListener = listener;
    }


    public LineType getCurrentLineType() {
        return currentLineType;
    }

    /**
     * Handles a pushed real-time quote. It ignores quotes for other categories and quotes that
     * arrive before the fragment is ready. The avg provider is updated before the initialisation
     * check, so its latest price stays current even when the shown line type has no data yet.
     */
    public void onNewQuotePrice(QuoteData quoteData) {
        if (isReady() && categoryId.equals(quoteData.sid)) {
            quoteData.fixDate();
            //update the latest tally price in any state
            QuoteDataProviderFactory.getDataProvider(categoryId, LineType.avg).setLatestQuotePrice(quoteData);

            QuoteDataProvider dataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, currentLineType);
            // Without loaded data for the shown line type there is nothing to merge the new price
            // into.
            if (!dataProvider.isDataInitial()) {
                return;
            }

            // Intraday charts redraw straight from the provider. For candle types, the price is
            // first turned into the open bar of the shown period, and a null result, when the
            // source provider is not loaded, skips the redraw.
            if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
                updateAvgChartView(QueryType.FUTURE);
            } else {
                QuoteData computedData = computeQuoteDataByLineType(quoteData, categoryId);
                if (computedData != null) {
                    dataProvider.setLatestQuotePrice(computedData);
                    updateKlineChart(QueryType.FUTURE);
                }
            }
        }
    }

    /**
     * A pushed QK update is acted on only if all of these hold: it matches the category, it
     * matches the current line type, its index name equals the main panel's index, and that index
     * is QK or QKT. Only then is the matching QK data fetched.
     */
    public void onNewQkData(PushedQkData pushedQkData) {
        if (isReady() && categoryId.equals(pushedQkData.sid)
                && isEqCurrentLineType(LineType.getByValue(pushedQkData.lineType))
                && pushedQkData.indexName.equals(mainKlineIndexContainer.getCurrentIndex())
                && (isQkIndex() || isQkTuIndex())) {
            fetchQkData(pushedQkData);
        }
    }


    private void setShowTab(boolean showTab) {
        this.showTab = showTab;
    }

    /**
     * @param categoryId 对应品类的ID
     * @param hasVolume  是否需要绘制volume
     */
    public void update(String categoryId, String type, int decimalDigits, boolean hasVolume) {
        // Applies a category or format change to a live fragment. The base update always runs, but
        // when no view exists the method returns before hasVolume and the views are touched.
        super.update(categoryId, type, decimalDigits);
        if (getView() == null) {
            return;
        }
        // Loads the cached index parameters for the category now in effect, before the views
        // redraw with them.
        updateIndexSettingStatus();

        // hasVolume is static, so this value is shared by every place that reads
        // ChartFragment.hasVolume, including initAvgVolumeChartView.
        ChartFragment.hasVolume = hasVolume;
        if (null != lineTypeTabContainer)
            lineTypeTabContainer.setIndexPermissions(ChartFragment.categoryId);
        if (subKlineIndexContainer != null) {
            subKlineIndexContainer.setHasVolumeIndex(hasVolume);
        }
        // Inflates the volume chart when volume becomes available, or hides it when it does not.
        // The scheduler is then restarted for the current line type and category.
        toggleAvgVolumeChartVisible(hasVolume);
        switchQuotePriceTimer();
        // After the category changes, the k-line view is handed the axis that getTimerAxis() now
        // returns.
        kLineChartView.setTimerAxis(getTimerAxis());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "===onCreate before,              time:" + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        // Only the two flags saved in onSaveInstanceState are restored here.
        if (savedInstanceState != null) {
            showTab = savedInstanceState.getBoolean(STATE_SHOW_TAB);
            ChartFragment.hasVolume = savedInstanceState.getBoolean(STATE_HAS_VOLUME);
        }
        Log.d(TAG, "===onCreate after,               time:" + System.currentTimeMillis());
        // Registered with mContext, which onAttach has set because a fragment is attached before
        // onCreate. The receiver is unregistered in onDestroy, while mContext is still set.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ygmobile.notifysorted");
        mContext.registerReceiver(myReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "===onStart===");
    }


    @Override
    public void onDestroyView() {
        // Each chart is unregistered from its gesture listener before its reference is dropped, so
        // the listeners hold no views from the destroyed hierarchy.
        super.onDestroyView();
        Log.d(TAG, "===onDestroyView===");
        // Clearing klineChartContainer lets initKlineComponents rebuild the candlestick components
        // when a new view is created.
        klineChartContainer = null;
        netRemindView = null;

        if (null != avgVolumeChartView) {
            avgChartGestureListener.unregisterObserver(avgVolumeChartView);
            avgVolumeChartView = null;
        }

        if (null != avgChartView) {
            avgChartGestureListener.unregisterObserver(avgChartView);
            avgChartView = null;
        }

        if (kLineChartView != null) {
            gestureListener.unregisterObserver(kLineChartView);
            kLineChartView = null;
        }

        if (null != subKlineChartView) {
            gestureListener.unregisterObserver(subKlineChartView);
            subKlineChartView = null;
        }

        // Pairs with setPagingListener in onCreateView, which sets a new listener on every view
        // creation.
        gestureListener.removePagingListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "===onSaveInstanceState===currentLineType: " + currentLineType.value);
        outState.putBoolean(STATE_SHOW_TAB, showTab);
        outState.putBoolean(STATE_HAS_VOLUME, hasVolume);
    }

    /**
     * Order matters here. The gesture listeners must exist before the init methods register views
     * with them. avgQuoteTopInfoView and quoteTopInfoView must be found before the charts bind to
     * them. rootView must be assigned before initKlineComponents reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, String.format("===onCreateView before, LineType:%s, time:%d", currentLineType.value, System.currentTimeMillis()));
        super.onCreateView(inflater, container, savedInstanceState);

        gestureListener = new KlineChartGestureListener(doubleTapHandler);
        gestureListener.setPagingListener(this);
        avgChartGestureListener = new AvgChartGestureListener();
        avgChartGestureListener.setHandler(doubleTapHandler);

        Log.d(TAG, String.format("===inflater     before, LineType:%s, time:%d", currentLineType.value, System.currentTimeMillis()));
        rootView = inflater.inflate(R.layout.chart_module_fragment_chart, container, false);
        Log.d(TAG, String.format("===inflater      after, LineType:%s, time:%d", currentLineType.value, System.currentTimeMillis()));
        progressBar = (ProgressBar) rootView.findViewById(R.id.chart_module_progress_bar);

        initLineTypeTabContainer(rootView);

        avgChartContainer = (LinearLayout) rootView.findViewById(R.id.ll_avg_chart_container);
        llKLineIndexAndSettingContainer = (LinearLayout) rootView.findViewById(R.id.ll_kline_index_and_setting_container);
        quoteTopInfoView = (QuoteTopInfoView) rootView.findViewById(R.id.quote_top_info_view);

        avgQuoteTopInfoView = (AvgTopInfoView) rootView.findViewById(R.id.avg_quote_topInfo_view);
        initAvgChartView(rootView);
        initAvgVolumeChartView(rootView);
        setToLandscapeListener(rootView);

        initKlineComponents(rootView);
        initSubKlineChartView(rootView);

        Log.d(TAG, String.format("===onCreateView  after, LineType:%s, time:%s", currentLineType.value, System.currentTimeMillis()));
        return rootView;
    }

    /**
     * A ViewStub can be inflated only once, so the null check keeps later calls from inflating it
     * again. Clicking the panel hides it and starts a fresh normal fetch.
     */
    private void initNetRemindView(View root) {
        if (netRemindView == null) {
            View stubView = ((ViewStub) root.findViewById(R.id.stub_net_reminder)).inflate();
            ThemeConfig.Kline klineConfig = ThemeConfig.themeConfig.kline;
            netRemindView = stubView.findViewById(R.id.rl_net_remind);
            netRemindView.setBackgroundColor(klineConfig.net_remind_background);
            // getResources() needs an attached fragment, so the themed image is set only when
            // isAdded() is true; the background colour is applied regardless.
            if (isAdded()) {
                ((ImageView) netRemindView.findViewById(R.id.iv_net_remind)).setImageDrawable(getResources().getDrawable(klineConfig.net_remind_image));
            }
            netRemindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netRemindView.setVisibility(View.GONE);
                    fetchNormal();
                }
            });
        }
    }


    ///// Avg相关的方法集合

    private void initAvgChartView(View root) {
        // Applies theme colours to the avg price chart. It registers the chart with the avg
        // gesture listener and binds the top info view that shows its highlighted values.
        ThemeConfig.Kline klineConfig = ThemeConfig.themeConfig.kline;

        avgChartView = (AvgChartView) root.findViewById(R.id.chart_module_chart_view);
        avgChartView.setBackgroundColor(klineConfig.background);
        avgChartView.setGridColor(klineConfig.grid_color);
        avgChartView.setBorderColor(klineConfig.border_color);
        avgChartView.setHighLightColor(klineConfig.high_light_color);

        avgChartGestureListener.registerObserver(avgChartView);
        avgChartView.setChartGestureListener(avgChartGestureListener);

        avgChartView.bindAvgTopInfoView(avgQuoteTopInfoView);
    }

    /**
     * If volume is wanted and no volume chart exists yet, it is inflated. If volume is not wanted
     * and a chart exists, it is hidden and unregistered. A chart that already exists and is wanted
     * is left as it is.
     */
    private void toggleAvgVolumeChartVisible(boolean hasVolume) {
        if (hasVolume) {
            if (null == avgVolumeChartView) {
                initAvgVolumeChartView(getView());
            }
        } else {
            if (null != avgVolumeChartView) {
                hideAvgVolumeChartView();
            }
        }
    }

    /**
     * Does nothing when the static hasVolume is false, so avgVolumeChartView can stay null.
     * Otherwise the stub is inflated, and the chart is themed, bound to the avg top info view and
     * registered with the avg gesture listener.
     */
    private void initAvgVolumeChartView(View root) {
        if (hasVolume) {
            ViewStub viewStub = (ViewStub) root.findViewById(R.id.stub_avg_volume);
            avgVolumeChartView = (AvgVolumeChartView) viewStub.inflate().findViewById(R.id.avg_volume_chart);
            avgVolumeChartView.setHighLightColor(ThemeConfig.themeConfig.kline.high_light_color);
            avgVolumeChartView.setViewPortOffsets(5, 0, 0, 5);

            avgVolumeChartView.bindAvgTopInfoView(avgQuoteTopInfoView);

            avgChartGestureListener.registerObserver(avgVolumeChartView);
            avgVolumeChartView.setChartGestureListener(avgChartGestureListener);
        }
    }

    /**
     * The visibility check keeps registration paired with hiding, so showing a chart that is
     * already visible does not register it a second time.
     */
    private void showAvgVolumeChartView() {
        if (avgVolumeChartView.getVisibility() == View.GONE) {
            avgVolumeChartView.setVisibility(View.VISIBLE);

            avgChartGestureListener.registerObserver(avgVolumeChartView);
            avgVolumeChartView.setChartGestureListener(avgChartGestureListener);
        }
    }

    /**
     * Also removes the chart's gesture listener, so a hidden volume chart no longer takes part in
     * avg gestures until showAvgVolumeChartView restores it.
     */
    private void hideAvgVolumeChartView() {
        if (avgVolumeChartView.getVisibility() == View.VISIBLE) {
            avgVolumeChartView.setVisibility(View.GONE);

            avgChartGestureListener.unregisterObserver(avgVolumeChartView);
            avgVolumeChartView.deleteChartGestureListener();
        }
    }

    /**
     * Redraws volume only when the provider is loaded and a volume chart exists, so categories
     * without volume skip it silently.
     */
    private void updateAvgVolumeChart(QuoteDataProvider quoteDataProvider) {
        if (quoteDataProvider.isDataInitial() && avgVolumeChartView != null) {
            avgVolumeChartView.setData(buildVolumeChartData(quoteDataProvider));
        }
    }

    /**
     * Forwards banner actions to the host listener with the banner's line type value turned into a
     * LineType. Closing the banner resets the main panel to its default index.
     */
    private void initIndexBannerView(View root) {
        indexBannerView = (IndexBannerView) root.findViewById(R.id.chart_index_banner_view);
        indexBannerView.setIndexBannerListener(new IndexBannerView.IndexBannerListener() {
            @Override
            public void onClose(View bannerView) {
                mainKlineIndexContainer.setDefaultSelectedIndex();
            }

            @Override
            public void onBindPhone(View bannerView, String type, String index) {
                if (chartListener != null) {
                    chartListener.onBindPhone(LineType.getByValue(type), index);
                }
            }

            @Override
            public void onHowUse(View bannerView, String type, String index) {
                if (chartListener != null) {
                    // Maps the index name to one of four tutorial callbacks; other index names
                    // produce no call.
                    if ("QK".equals(index)) {
                        chartListener.onHowUseForQK();
                    } else if ("TJ".equals(index)) {
                        chartListener.onHowUseForTJ();
                    } else if ("QKT".equals(index)) {
                        chartListener.onHowUseForQKT();
                    } else if ("BY".equals(index)) {
                        chartListener.onHowUseForBY();
                    }
                }
            }

            @Override
            public void onOpenAccount(View bannerView, String type, String index) {
                if (chartListener != null) {
                    chartListener.onOpenAccount(LineType.getByValue(type), index);
                }
            }

            @Override
            public void onApplyPermission(View bannerView, String type, String index) {
                if (chartListener != null) {
                    chartListener.onApplyPermission(LineType.getByValue(type), index);
                }
            }

            @Override
            public void onRegister(View bannerView, String type, String index) {
                chartListener.onRegister(LineType.getByValue(type), index);
            }

            @Override
            public void onLogin(View bannerView, String type, String index) {
                chartListener.onLogin(LineType.getByValue(type), index);
            }

            @Override
            public void callPhone(View bannerView, String type, String index) {
                chartListener.callPhone(LineType.getByValue(type), index);
            }
        });
    }

    /**
     * 初始化LineTypeTab的容器
     * 根据横竖屏动态加载stub
     */
    private void initLineTypeTabContainer(final View root) {
        // In portrait, the tab bar is inflated from the top or bottom stub according to the theme
        // flag. In landscape, it is looked up in the root layout itself. The local
        // klineChartContainer is only the tab bar's parent, not the field of the same name.
        LineTypeTabNewBaseContainer lineTypeTabContainerBase;
        if (showTab && isAdded()) {
            boolean isVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            View klineChartContainer;
            if (isVertical) {
                boolean is_line_type_top = ThemeConfig.themeConfig.kline.is_line_type_top;
                klineChartContainer = ((ViewStub) root.findViewById(is_line_type_top ? R.id.stub_top_line_type : R.id.stub_bottom_line_type)).inflate();
            } else {
                klineChartContainer = root;
            }

            lineTypeTabContainerBase = (LineTypeTabNewBaseContainer) klineChartContainer.findViewById(R.id.line_type_tab_container);
            lineTypeTabContainer = lineTypeTabContainerBase;
            lineTypeTabContainer.setVisibility(View.VISIBLE);

            lineTypeTabContainer.setIndexPermissions(categoryId);
            lineTypeTabContainer.setOnLineTypeChangeListener(new LineTypeTabNewBaseContainer.OnLineTypeChangeListener() {
                @Override
                public void onLineTypeChanged(LineType currentLineType, LineType preLineType) {
                    // Failures while switching line type are caught and printed here, and so are
                    // not thrown back into the tab widget's callback.
                    try {
                        onChangeLineType(currentLineType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Wires the sub-index panel. In intraday mode a switch only reveals the volume chart and a
     * setting change is ignored. In candle mode the new index is drawn and its parameters are
     * saved for this category, line type and index.
     */
    private void setUpSubKlineIndexContainer(SubKlineIndexContainer container) {
        container.setHasVolumeIndex(hasVolume);
        container.setSettingViewBackground(ThemeConfig.themeConfig.indexSetting.background);
        container.setOnIndexChangedListener(new OnIndexChangedListener() {
            @Override
            public void onIndexSwitched(String previous, String currentIndex) {
                if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
                    showAvgVolumeChartView();
                    return;
                }

                updateIndexSettingStatus();
                subKlineChartView.switchIndex(currentIndex, categoryId, currentLineType);
                if (chartListener != null)
                    chartListener.onKLineChangeIndexType(currentLineType, currentIndex);
            }

            @Override
            public void onIndexSettingChanged(String index) {
                if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
                    return;
                }

                if (mContext == null) {
                    return;
                }
                // Reads the values currently held in the shared IndexConfig and stores them in
                // preferences. updateIndexSettingByCache later reads back that same key.
                int[] settingValue = IndexFactory.getIndexConfig(index).getIndexValues();
                PreferencesUtil.setIndexSetting(mContext, categoryId, currentLineType, index, settingValue);

                subKlineChartView.notifyIndexSettingChanged(index);
                if (chartListener != null)
                    chartListener.onKLineEnterIndexSetting(currentLineType, index);
            }
        });

        // Routes the panel's setting button to onSettingButtonClick.
        container.initSettingButton(this);
    }

    /**
     * Wires the main-index panel. A switch refreshes the cached settings and the TJ config, hands
     * the new index name to the data center and the banner, then redraws the main chart. A setting
     * change is persisted per category, line type and index.
     */
    private void setUpMainKlineIndexContainer(MainKlineIndexContainer container) {
        container.setSettingViewBackground(ThemeConfig.themeConfig.indexSetting.background);
        container.setOnIndexChangedListener(new OnIndexChangedListener() {
            @Override
            public void onIndexSwitched(String previous, String currentIndex) {
                Log.d(TAG, "===onIndexSwitched, index:" + currentIndex);

                updateIndexSettingStatus();
                // The data center requests index-specific data using this name, so it is updated
                // before the chart switches.
                quoteDataCenter.withIndexName(currentIndex);
                indexBannerView.setOnCurrentIndexChanged(categoryId, currentLineType.value, currentIndex);

                kLineChartView.switchIndex(currentIndex, categoryId, currentLineType);

                if (chartListener != null)
                    chartListener.onKLineChangeIndexType(currentLineType, currentIndex);
            }

            @Override
            public void onIndexSettingChanged(String index) {
                if (mContext == null) {
                    return;
                }
                int[] settingValue = IndexFactory.getIndexConfig(index).getIndexValues();
                PreferencesUtil.setIndexSetting(mContext, categoryId, currentLineType, index, settingValue);

                kLineChartView.notifyIndexSettingChanged(index);

                if (chartListener != null)
                    chartListener.onKLineEnterIndexSetting(currentLineType, index);
            }
        });

        container.initSettingButton(this);
    }

    /**
     * Opens DragSortActivity with one ordered list. The fixed entries come first and their count
     * is passed as undragable_size. With index "QK", no saved order and hasVolume true, the list
     * is [乾坤, MA, BOLL, VOLUME, MACD, KDJ, RSI, BIAS] and undragable_size is 3.
     */
    @Override
    public void onSettingButtonClick(String index) {
        // 让点击设置的dialog跳到指标排序页去（有序列表从配置里取，无序列表直接定义）
        ////////////////////////////////////////////////////////

        ArrayList<String> unSortedList = new ArrayList<>();
        ArrayList<String> sortedList = new ArrayList<>();

        // The saved order is stored per category under "kline_sort_" plus the category id.
        String[] currentSortList = PreferencesUtil.getStringArray(mContext, "kline_sort_" + categoryId);// 上次退出的指标排序，无则自己配置默认的
        if (TextUtils.equals("TJ", index)) unSortedList.add("太极");
        if (TextUtils.equals("QK", index)) unSortedList.add("乾坤");
        unSortedList.add("MA");
        unSortedList.add("BOLL");
        // The saved order is used only when its first element is non-empty; otherwise the default
        // sub-index order is built, with VOLUME included only for categories that have volume.
        if (currentSortList.length > 0 && currentSortList != null && !TextUtils.isEmpty(currentSortList[0])){
            for (int i = 0; i < currentSortList.length; i++){
                sortedList.add(currentSortList[i]);
            }
        }else {
            Log.i("KlineIndexContainerBase", categoryId);
            if (hasVolume) sortedList.add("VOLUME");
            sortedList.add("MACD");
            sortedList.add("KDJ");
            sortedList.add("RSI");
            sortedList.add("BIAS");
        }
        ArrayList<String> allIndexName = new ArrayList<>();
        allIndexName.addAll(unSortedList);
        allIndexName.addAll(sortedList);
        for (String s : allIndexName) {
            System.out.println("allArray"+s);
        }
        Intent intent = new Intent(mContext, DragSortActivity.class);
        intent.putStringArrayListExtra("sort_list", allIndexName);
        intent.putExtra("sid", categoryId);
        intent.putExtra("undragable_size", unSortedList.size());
        intent.putExtra("index_type", index);
        intent.putExtra("line_type_value", currentLineType.value);
        startActivity(intent);
    }


    /**
     * Configures the main candlestick chart. Value labels are off, scaling is horizontal only,
     * viewport offsets are zero, and left-axis labels sit inside the chart. The right axis and the
     * legend are disabled, and the chart is registered as a gesture observer.
     */
    private void initKLineChartView(View root) {
        this.kLineChartView = (MainKlineChartView) root.findViewById(R.id.chart_module_kline_chart_view);
        // In MPAndroidChart, entry values are drawn only while the visible count is below this
        // maximum, so 0 keeps per-entry labels off.
        this.kLineChartView.setMaxVisibleValueCount(0);

        ThemeConfig.Kline klineConfig = ThemeConfig.themeConfig.kline;

        kLineChartView.setPinchZoom(true);
        kLineChartView.setScaleYEnabled(false);
        kLineChartView.setDescription("");
        kLineChartView.setDrawGridBackground(true);
        kLineChartView.setDoubleTapToZoomEnabled(false);
        kLineChartView.setLogEnabled(false);
        kLineChartView.setViewPortOffsets(0, 0, 0, 0);
        kLineChartView.setGridBackgroundColor(klineConfig.background);

        XAxis xAxis = kLineChartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setDrawGridLines(true);


        xAxis.setGridColor(klineConfig.grid_color);
        xAxis.setTextColor(klineConfig.bottom_axis_label_color);
        xAxis.setAxisLineColor(klineConfig.bottom_axis_line_color);

        xAxis.setAxisLineWidth(1);
        xAxis.setGridLineWidth(1);

        YAxis leftAxis = kLineChartView.getAxisLeft();
        leftAxis.setLabelCount(5);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setStartAtZero(false);

        leftAxis.setGridColor(klineConfig.grid_color);
        leftAxis.setTextColor(klineConfig.left_axis_label_color);

        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        leftAxis.setGridLineWidth(1);

        YAxis rightAxis = kLineChartView.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = kLineChartView.getLegend();
        legend.setEnabled(false);

        kLineChartView.setOnChartGestureListener(gestureListener);

        gestureListener.registerObserver(kLineChartView);

        // quoteTopInfoView must already be found, which onCreateView does before calling
        // initKlineComponents.
        kLineChartView.setTimerAxis(getTimerAxis());
        quoteTopInfoView.setmUnit(unit);
        kLineChartView.bindQuoteTopView(quoteTopInfoView);
    }

    /**
     * Configures the sub-index chart to match the main chart. Its x labels are hidden, and it uses
     * three left-axis labels formatted to two decimals and a 5 px bottom offset. It joins the same
     * gesture listener as the main chart and shares its top info view.
     */
    private void initSubKlineChartView(View root) {

        subKlineChartView = (SubKlineChartView) root.findViewById(R.id.sub_kline_chart_view);
        subKlineChartView.setMaxVisibleValueCount(0);

        // no description text
        subKlineChartView.setDescription("");
        // enable touch gestures
        subKlineChartView.setTouchEnabled(true);
        // enable dragging (moving the chart)
        subKlineChartView.setDragDecelerationFrictionCoef(0.95f);
        subKlineChartView.setDragEnabled(true);
        subKlineChartView.setScaleEnabled(true);
        subKlineChartView.setDrawGridBackground(true);
        subKlineChartView.setHighlightPerDragEnabled(true);

        subKlineChartView.setPinchZoom(true);
        subKlineChartView.setScaleYEnabled(false);

        subKlineChartView.setViewPortOffsets(0, 0, 0, 5);

        ThemeConfig.Kline klineConfig = ThemeConfig.themeConfig.kline;
        subKlineChartView.setGridBackgroundColor(klineConfig.background);

        XAxis xAxis = subKlineChartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(true);


        xAxis.setGridColor(klineConfig.grid_color);

        xAxis.setTextColor(klineConfig.bottom_axis_label_color);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setGridLineWidth(1);

        YAxis leftAxis = subKlineChartView.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setLabelCount(3);
        leftAxis.setStartAtZero(false);


        leftAxis.setTextColor(klineConfig.left_axis_label_color);
        leftAxis.setValueFormatter(new DefaultYAxisValueFormatter(2));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        leftAxis.setGridColor(klineConfig.grid_color);
        leftAxis.setGridLineWidth(1);

        leftAxis.setDrawAxisLine(false);

        YAxis rightAxis = subKlineChartView.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = subKlineChartView.getLegend();
        legend.setEnabled(false);

        subKlineChartView.setOnChartGestureListener(gestureListener);

        gestureListener.registerObserver(subKlineChartView);

        subKlineChartView.bindQuoteTopView(quoteTopInfoView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * currentLineType is assigned first because every later step reads it. Visibility is then set
     * for the intraday or candle mode. After that the settings, data center, fetch, scheduler, net
     * reminder, banner and host are updated inside one try block, so one failure skips the
     * remaining steps.
     */
    private void onChangeLineType(LineType lineType) {
        Log.d(TAG, "===onChangeLineType, time:" + DateTime.now().toString());

        if (netRemindView != null) {
            netRemindView.setVisibility(View.GONE);
        }
        currentLineType = lineType;

        switchChartViewByLineType(currentLineType);
        if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
            llKLineIndexAndSettingContainer.setVisibility(View.GONE);
            if (hasVolume) {
                // With volume available the chart is expected to exist already and is simply made
                // visible. Without volume the toggle hides any chart left over from a previous
                // category.
                avgVolumeChartView.setVisibility(View.VISIBLE);
            } else {
                toggleAvgVolumeChartVisible(hasVolume);
            }
            if (subKlineChartView != null) {
                subKlineChartView.setVisibility(View.GONE);
            }
        } else {
            // The main panel is told the new line type before it is shown, so it can adjust its
            // index list for this category.
            mainKlineIndexContainer.setOnLineTypeChanged(categoryId, currentLineType.value);
            llKLineIndexAndSettingContainer.setVisibility(View.VISIBLE);
            if (subKlineChartView != null) {
                subKlineChartView.setVisibility(View.VISIBLE);
            }
            if (avgVolumeChartView != null) {
                avgVolumeChartView.setVisibility(View.GONE);
            }
        }

        try {
            updateIndexSettingStatus();

            // The data center must match the new line type before fetchNormal runs, and the
            // scheduler is restarted for the same type.
            switchQuoteDataCenter();
            Log.d(TAG, "===start to fetch normal and future, time:" + DateTime.now().toString());
            fetchNormal();
            switchQuotePriceTimer();
            hideNetRemind();
            indexBannerView.setOnCurrentIndexChanged(categoryId, currentLineType.value, mainKlineIndexContainer.getCurrentIndex());
            if (null != chartListener) {
                chartListener.onChangeLineType(currentLineType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intraday types show only the avg container and all other types show only the candle
     * container; containers that are still null are skipped.
     */
    private void switchChartViewByLineType(LineType lineType) {
        if (lineType == LineType.avg || lineType == LineType.avg2d) {
            if (klineChartContainer != null) {
                klineChartContainer.setVisibility(View.GONE);
            }
            if (avgChartContainer != null) {
                avgChartContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (avgChartContainer != null) {
                avgChartContainer.setVisibility(View.GONE);
            }
            if (klineChartContainer != null) {
                klineChartContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Index parameters and the TJ config apply only to candle types, so intraday types leave them
     * untouched.
     */
    private void updateIndexSettingStatus() {
        if (currentLineType != LineType.avg && currentLineType != LineType.avg2d) {
            updateIndexSettingByCache(currentLineType);
            updateTjIndexConfig();
        }
    }

    /**
     * Posts to the main-thread handler, so callers on any thread can trigger the refresh. The tab
     * bar is rebuilt for the category and the current tab is reselected. The banner is refreshed
     * only for candle types.
     */
    public void notifyUserPermissionChanged() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                lineTypeTabContainer.setIndexPermissions(categoryId);
                Log.i("wzTest", "notifyUserPermissionChanged: " + categoryId + " currentTime: " + Calendar.getInstance().getTimeInMillis());
                lineTypeTabContainer.initTabsParams(categoryId);
                lineTypeTabContainer.show(currentLineType);
                if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
                    return;
                }
                Log.d(TAG, String.format("===notifyUserPermissionChanged, lineType:%s, index:%s", currentLineType.value, mainKlineIndexContainer.getCurrentIndex()));
                indexBannerView.setOnCurrentIndexChanged(categoryId, currentLineType.value, mainKlineIndexContainer.getCurrentIndex());
            }
        });
    }

    /**
     * For the main and the sub index, loads the parameters saved for this category and line type.
     * When nothing is saved it falls back to the defaults, and writes the result into the shared
     * IndexConfig. A null mContext ends the whole method, including the remaining index.
     */
    private void updateIndexSettingByCache(LineType lineType) {
        //update main kline index and setting
        String mainIndex = mainKlineIndexContainer.getCurrentIndex();
        String subIndex = subKlineIndexContainer.getCurrentIndex();


        String[] indexs = new String[]{mainIndex, subIndex};
        for (String index : indexs) {
            if (IndexFactory.isValidIndexConfig(index)) {
                if (mContext == null) {
                    return;
                }
                /*
                 * 配置IndexConfig, 需要两步：
                 * 1、读取缓存。
                 * 2、设置默认值。
                 */
                int[] cachedSettings = PreferencesUtil.getIndexSetting(mContext, categoryId, lineType, index);
                IndexConfig indexConfig = IndexFactory.getIndexConfig(index);
                if (cachedSettings == null) {
                    cachedSettings = indexConfig.getDefaultIndexValues();
                }

                indexConfig.setIndexValues(cachedSettings);

            }
        }
    }

    /**
     * Runs once per view, guarded by the null klineChartContainer field. The banner is set up
     * before the index containers, whose listeners use it, and the containers are set up before
     * the chart.
     */
    private void initKlineComponents(View root) {
        if (klineChartContainer == null && rootView != null) {
            LinearLayout viewParent = (LinearLayout) rootView.findViewById(R.id.stub_kline_chart_container);
            klineChartContainer = viewParent;
            mainKlineIndexContainer = (MainKlineIndexContainer) rootView.findViewById(R.id.ll_main_kline_index_container);
            subKlineIndexContainer = (SubKlineIndexContainer) rootView.findViewById(R.id.ll_sub_kline_index_container);
            mainKlineIndexContainer.setAnchor(rootView.findViewById(R.id.ll_chart_container));
            initIndexBannerView(viewParent);

            setUpMainKlineIndexContainer(mainKlineIndexContainer);
            setUpSubKlineIndexContainer(subKlineIndexContainer);

            initKLineChartView(viewParent);
            setToLandscapeListener(viewParent);


        }
    }

    /**
     * The landscape button is optional in a layout, so a missing view is skipped. Its click asks
     * the host to go to landscape with the current line type.
     */
    private void setToLandscapeListener(View root) {
        ImageView viewToLandscape = (ImageView) root.findViewById(R.id.iv_to_landscape);
        if (viewToLandscape != null) {
            if (isAdded()) {
                Drawable drawable = getResources().getDrawable(ThemeConfig.themeConfig.kline.to_landscape_drawable);
                viewToLandscape.setImageDrawable(drawable);
            }

            viewToLandscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "===toLandscape===");

                    chartListener.toLandscape(currentLineType);
                }
            });
        }
    }

    /**
     * Cancels the previous scheduler before choosing a new one. avg, avg2d and k1d get none. The
     * seven minute candle types poll the avg data center, and k1w and k1M poll the k1d data
     * center. Any other line type throws IllegalStateException, which only onChangeLineType
     * catches.
     */
    private void switchQuotePriceTimer() {
        if (quotePriceScheduler != null) {
            quotePriceScheduler.cancelQuotePriceSchedule();
        }

        if (currentLineType == LineType.avg2d || quotePriceIntervalLineType.contains(currentLineType)) {
            // nothing to do.
            return;
        } else if (currentLineType == LineType.k5m || currentLineType == LineType.k15m
                || currentLineType == LineType.k30m || currentLineType == LineType.k60m
                || currentLineType == LineType.k120m || currentLineType == LineType.k180m
                || currentLineType == LineType.k240m) {
            quotePriceScheduler = QuoteDataCenterFactory.getDataCenter(categoryId, LineType.avg);
        } else if (currentLineType == LineType.k1w || currentLineType == LineType.k1M) {
            quotePriceScheduler = QuoteDataCenterFactory.getDataCenter(categoryId, LineType.k1d);
        } else {
            throw new IllegalStateException("switchQuotePriceTimer do not support the lineType: "
                    + currentLineType);
        }

        // Responses from the scheduler come back to this fragment as its response listener and
        // reach updateQuoteDataOfProvider. The application context is taken from mContext, so the
        // fragment must be attached.
        quotePriceScheduler
                .withContext(mContext.getApplicationContext())
                .withResponseListener(this)
                .startQuotePriceSchedule();
    }

    /**
     * Only when the main index is "TJ" is its custom config for this category and line type loaded
     * into the TjConfig singleton.
     */
    private void updateTjIndexConfig() {
        if (mainKlineIndexContainer.getCurrentIndex().equals("TJ")) {
            CustomIndexConfig indexConfig = IndexConfigHelper.getIndexConfig(categoryId,
                    currentLineType.value,
                    mainKlineIndexContainer.getCurrentIndex());
            TjConfig tjConfig = TjConfig.getInstance();
            tjConfig.updateConfig(indexConfig);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is set here and cleared in onDetach, so code running between those two calls
        // can use it; several callbacks check it for null.
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onResume() {
        // The timer axis is recomputed before start(), so the refreshed axis is in place when data
        // loads. The scheduler cancelled in onPause is started again at the end.
        Log.d(TAG, "===onResume before, time:" + DateTime.now().toString());
        setTimerAxis();
        super.onResume();
        start();

        if (lineTypeTabContainer != null) {
            notifyUserPermissionChanged();
        }
        switchQuotePriceTimer();
        Log.d(TAG, "===onResume after, time:" + DateTime.now().toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "===onStop===");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "===onPause===");
        super.onPause();
        // Stops polling while paused, and removes any pending reminder runnable so the panel does
        // not appear after the user has left.
        if (quotePriceScheduler != null)
            quotePriceScheduler.cancelQuotePriceSchedule();
        mainThreadHandler.removeCallbacks(showNetRemindRunnable);
    }

    @Override
    public void onDestroy() {
        // Clears the data center cache and releases the scheduler's resources. The receiver is
        // unregistered here while mContext is still set, since onDetach runs after onDestroy.
        super.onDestroy();
        Log.d(TAG, "===onDestroy===");
        QuoteDataCenterFactory.clearCache();
        if (quotePriceScheduler != null) {
            quotePriceScheduler.releaseResource();
        }

        if(myReceiver != null){
            mContext.unregisterReceiver(myReceiver);
            myReceiver =null;
        }
    }

    /**
     * Callbacks from this fragment to its host for orientation changes, line type and index
     * changes, tutorials and banner account actions.
     */
    public interface ChartListener {
        public void toLandscape(LineType lineType);

        /**
         * Sent on a double tap when the device is not in portrait, the counterpart of toLandscape.
         */
        public void toPortrait(LineType lineType);

        void onChangeLineType(LineType lineType);

        public void onFinanceCalendarClick(String calendarId);

        public void onKLineChangeIndexType(LineType lineType, String currentIndex);

        public void onKLineEnterIndexSetting(LineType lineType, String currentIndex);

        public void onHowUseForQK();   // 乾坤使用教程

        public void onHowUseForTJ();   // 太极使用教程

        public void onHowUseForQKT();   // 乾坤图使用教程

        public void onHowUseForBY();   // 博弈使用教程

        public void onOpenAccount(LineType lineType, String s);

        public void onApplyPermission(LineType lineType, String s);

        public void onBindPhone(LineType lineType, String s);

        void onRegister(LineType lineType, String s);

        void onLogin(LineType lineType, String s);

        void callPhone(LineType lineType, String s);
    }

    // 历史查询相关
    @Override
    public void onQueryHistory() {
        // Does nothing until a data center exists. The progress bar is shown only when a history
        // fetch is actually started.
        if (null == quoteDataCenter) {
            return;
        }


        if (quoteDataCenter.canFetchHistory()) {
            showProgressBar();
            quoteDataCenter.fetchHistory();
        }
    }

    /**
     * Adds the current main index name to the data center from the base class. The name is null
     * while the main container does not exist yet.
     */
    @Override
    protected QuoteDataCenter getQuoteDataCenter(String categoryId, LineType lineType) {
        String indexName = mainKlineIndexContainer == null ? null : mainKlineIndexContainer.getCurrentIndex();
        return super.getQuoteDataCenter(categoryId, lineType).withIndexName(indexName);
    }


    /**
     * Future paging is a no-op; new data reaches the chart through pushed quotes and the price
     * scheduler instead.
     */
    @Override
    public void onQueryFuture() {
        // do nothing.
    }

    private List<FinanceCalendar> filter(List<FinanceCalendar> calendarList) {
        if (calendarList == null) {
            return Collections.emptyList();
        }

        List<FinanceCalendar> retList = new ArrayList<>();
        TimerAxis timerAxis = getTimerAxis();
        DateTime openTime = timerAxis.getOpenTime();
        DateTime endTime = timerAxis.getEndTime();
        for (FinanceCalendar calendar : calendarList) {
            DateTime publishTime = new DateTime(calendar.publishTimeMs);
            if (!publishTime.isBefore(openTime) && !publishTime.isAfter(endTime)) {
                retList.add(calendar);
            }
        }

        return retList;
    }


    /**
     * For NORMAL queries the reminder panel is shown and the charts are cleared. For other query
     * types a toast may appear and the chart data is kept. A failed HISTORY query re-enables
     * paging, so the user can retry.
     */
    @Override
    protected void processErrorResponse(Throwable error, QueryType queryType, LineType lineType) {
        super.processErrorResponse(error, queryType, lineType);
        showNetRemindIfNeed(queryType, error);
        enableFetchHistoryIfNeed(queryType);

        if (lineType == LineType.avg|| lineType == LineType.avg2d) {
            resetAvgChartView(queryType);
        } else {
            resetKlineChartView(queryType);
        }
    }

    /**
     * Runs after the base class has stored the response. Responses for another category are
     * ignored. The history flag is then updated, and for non-history queries the latest price is
     * merged into the shown line type.
     */
    @Override
    protected void updateQuoteDataOfProvider(QuoteDataList quoteDataList, String categoryId, LineType lineType, QueryType queryType) {
        super.updateQuoteDataOfProvider(quoteDataList, categoryId, lineType, queryType);
        if (!categoryId.equals(ChartFragment.categoryId)) {
            return;
        }
        //for not refresh
        setCanFetchHistory(categoryId, lineType, queryType);

        // An empty HISTORY page makes paging available again, so a later scroll can retry the
        // fetch.
        if ((quoteDataList == null || quoteDataList.data.isEmpty())) {
            enableFetchHistoryIfNeed(queryType);
        }

        // History responses add older bars only, so the newest price does not need merging for
        // them.
        if (queryType != QueryType.HISTORY) {
            setLatestQuotePrice(categoryId, lineType);
        }
    }

    /**
     * Works on the provider of the shown line type, not of the request. It runs only when that
     * provider is loaded and when the request's line type matters for it.
     */
    private void setLatestQuotePrice(String categoryId, LineType requestLineType) {
        QuoteDataProvider dataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, currentLineType);
        if (!dataProvider.isDataInitial()) {
            return;
        }

        if (isUselessDataForCurrentLineType(requestLineType)) {
            return;
        }

        updateLatestQuotePrice(categoryId, dataProvider);
    }

    /**
     * 如果返回给定lineTyp对于当前数据来说无用
     */
    private boolean isUselessDataForCurrentLineType(LineType requestLineType) {
        // Returns true when a response is for neither the shown line type nor a source type. For
        // example, with k15m shown, an avg response is kept and a k1w response is dropped.
        return !isEqCurrentLineType(requestLineType) && !quotePriceIntervalLineType.contains(requestLineType);
    }

    /**
     * 此方法在数据已初始化的情况下才被调用
     */
    private void updateLatestQuotePrice(String categoryId, QuoteDataProvider dataProvider) {
        // Takes the newest avg quote that has a price and clamps its time to one second before the
        // end of the data period. If that time is later than the provider's last bar, a derived
        // bar is stored as the latest price. A null derived bar clears the latest price.
        QuoteData latestTallyQuoteData = QuoteDataProviderFactory.getDataProvider(categoryId, LineType.avg)
                .getLastQuoteDataWithQuotePrice();

        if (latestTallyQuoteData != null) {
            // For example, if the data ends at 15:00:00, a tick stamped 15:00:05 is moved to
            // 14:59:59 and counted in the last bar of the session.
            DateTime endDate = getTimerAxis().getEndTimeOfData().plusSeconds(-1);
            if (latestTallyQuoteData.tradeDate.isAfter(endDate)) {
                latestTallyQuoteData.tradeDate = endDate;
            }

            QuoteData lastQuoteData = dataProvider.getLastQuoteData();
            if (latestTallyQuoteData.tradeDate.isAfter(lastQuoteData.tradeDate)) {
                QuoteData latestQuoteData = computeQuoteDataByLineType(latestTallyQuoteData, categoryId);
                if (latestQuoteData != null) {
                    dataProvider.setLatestQuotePrice(latestQuoteData);
                } else {
                    dataProvider.clearLatestQuotePrice();
                }
            }
        }
    }


    /**
     * Builds the open bar for the shown line type from a tally quote. Minute candles aggregate avg
     * quotes from the start of the bar; week and month candles aggregate daily bars since Monday
     * or the first day of the month. Any other line type returns the input unchanged, and a source
     * provider that is not loaded yields null.
     */
    protected QuoteData computeQuoteDataByLineType(QuoteData latestTallyQuoteData, String categoryId) {
        QuoteData latestQuoteData = latestTallyQuoteData;
        LineType currentLineType = this.currentLineType;
        if (currentLineType == LineType.k5m || currentLineType == LineType.k15m || currentLineType == LineType.k30m
                || currentLineType == LineType.k60m || currentLineType == LineType.k120m || currentLineType == LineType.k180m
                || currentLineType == LineType.k240m) {
            QuoteDataProvider avgDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, LineType.avg);
            if (!avgDataProvider.isDataInitial()) {
                latestQuoteData = null;
            } else {
                TimerAxis timerAxis = getTimerAxis();
                // The bar start comes from the timer axis, using the line type's bar length. For
                // k15m the start is the first minute of the 15-minute slot that contains the tick.
                DateTime startTime = timerAxis.getStartTime(latestTallyQuoteData.tradeDate, currentLineType.minutesOfAdjacentData);
                List<QuoteData> quoteDatas = avgDataProvider.getQuoteDatasGe(startTime);
                latestQuoteData = ChartUtil.computeQuoteDataByQuotePrice(latestTallyQuoteData, quoteDatas);
            }
        } else if (currentLineType == LineType.k1w || currentLineType == LineType.k1M) {
            QuoteDataProvider k1dDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, LineType.k1d);
            if (!k1dDataProvider.isDataInitial()) {
                latestQuoteData = null;
            } else {
                DateTime startTime;
                if (currentLineType == LineType.k1w) {
                    // Joda's day-of-week 1 is Monday, so a tick on Wednesday 10:30 starts the week
                    // at Monday 00:00.
                    startTime = latestTallyQuoteData.tradeDate.withDayOfWeek(1).withTimeAtStartOfDay();
                } else {
                    startTime = latestTallyQuoteData.tradeDate.withDayOfMonth(1).withTimeAtStartOfDay();
                }
                List<QuoteData> quoteDatas = k1dDataProvider.getQuoteDatasGe(startTime);
                // The tally quote is appended to the daily list so its price is part of the
                // aggregate.
                quoteDatas.add(latestTallyQuoteData);
                latestQuoteData = ChartUtil.computeQuoteDataByQuotePrice(latestTallyQuoteData, quoteDatas);
            }
        }
        return latestQuoteData;
    }

    /**
     * Only NORMAL and HISTORY responses for the shown category and line type change the flag. A
     * FUTURE push adds the newest bars and does not change whether older history can still be
     * loaded.
     */
    private void setCanFetchHistory(String categoryId, LineType lineType, QueryType queryType) {
        if (!isValidData(lineType, categoryId)) {
            return;
        }

        if (queryType == QueryType.FUTURE) {
            return;
        }

        QuoteDataProvider dataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, lineType);
        // At or above the cap paging stops. For example, 1000 entries disable it and 400 entries
        // enable it.
        if (dataProvider.getDataSize() >= TOTAL_SIZE_OF_KLINE_DATA) {
            SwitcherOfQueryHistory.getInstance().setCanFetch(false);
        } else {
            SwitcherOfQueryHistory.getInstance().setCanFetch(true);
        }
    }

    @Override
    protected void updateChart(String categoryId, LineType lineType, QueryType queryType, QuoteDataList quoteDataList, boolean hasLocalData) {
        // A NORMAL query always continues, even when it is empty, so the charts are redrawn or
        // cleared after a line-type switch. Other queries continue only when they bring data or
        // local data exists.
        boolean hasData = true;
        /**
         * QueryType.NORMAL means that we switch line type, while QueryType.FUTURE means
         * we wait for the new quote price.
         */
        if (queryType != QueryType.NORMAL) {
            // && binds tighter than ||, so an empty response still counts as data when
            // hasLocalData is true.
            hasData = quoteDataList != null && !quoteDataList.data.isEmpty() || hasLocalData;
        }

        if (!ChartFragment.categoryId.equals(categoryId) || !hasData) {
            return;
        }

        if (isUselessDataForCurrentLineType(lineType)) {
            return;
        }

        // updateKlineChart runs in intraday mode as well. It returns early if a k-line view is
        // null, and otherwise redraws the hidden candle views from the same provider.
        if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
            updateAvgChartView(queryType);
        }
        updateKlineChart(queryType);

    }

    private boolean isValidData(LineType lineType, String categoryId) {
        return lineType == currentLineType && ChartFragment.categoryId.equals(categoryId);
    }

    private boolean isQkTuIndex() {
        return mainKlineIndexContainer.getCurrentIndex().equals("QKT");
    }

    private boolean isQkIndex() {
        return mainKlineIndexContainer.getCurrentIndex().equals("QK");
    }

    /**
     * Only data centers that implement QkDataCenterInterface can fetch QK data, and the fetch
     * starts from the pushed next trade date.
     */
    private void fetchQkData(PushedQkData pushedQkData) {
        if (quoteDataCenter instanceof QkDataCenterInterface) {
            ((QkDataCenterInterface) quoteDataCenter).fetchQkDataForNotification(
                    pushedQkData.tradeDateNext);
        }
    }

    /**
     * An unloaded provider clears the avg chart only for a NORMAL query, so a failed FUTURE or
     * HISTORY query leaves the chart as it was.
     */
    private void updateAvgChartView(QueryType queryType) {
        QuoteDataProvider dataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, currentLineType);
        if (!dataProvider.isDataInitial()) {
            resetAvgChartView(queryType);
            return;
        }

        avgChartView.setData(buildAvgChartData(dataProvider));
        updateAvgVolumeChart(dataProvider);
    }

    private void resetAvgChartView(QueryType queryType) {
        if (queryType == QueryType.NORMAL) {
            avgChartView.clear();
        }
    }

    /**
     * Only a HISTORY query that fails or comes back empty turns paging back on.
     */
    private void enableFetchHistoryIfNeed(QueryType queryType) {
        if (queryType == QueryType.HISTORY) {
            SwitcherOfQueryHistory.getInstance().setCanFetch(true);
        }
    }

    private boolean isEqCurrentLineType(LineType lineType) {
        return lineType == currentLineType;
    }

    /**
     * NORMAL resets the gesture window to the new data size and redraws both views. FUTURE passes
     * the previous size to the views so they can take in the appended bars. HISTORY resizes for
     * the added older bars and redraws. A null view or an unloaded provider stops the update.
     */
    private void updateKlineChart(QueryType queryType) {
        if (kLineChartView == null || subKlineChartView == null) {
            return;
        }

        QuoteDataProvider dataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, currentLineType);
        if (!dataProvider.isDataInitial()) {
            resetKlineChartView(queryType);
            return;
        }

        if (queryType == QueryType.NORMAL) {
            // The start and end indices read below come from the gesture listener after it has
            // been sized to the provider.
            gestureListener.initDataSize(dataProvider.getDataSize());

            if (null != kLineChartView) {
                kLineChartView.resetChartView();
                kLineChartView.updateChartView(gestureListener.getStartIndex(), gestureListener.getEndIndex(), mainKlineIndexContainer.getCurrentIndex(), currentLineType, categoryId);
            }

            if (null != subKlineChartView) {
                subKlineChartView.resetChartView();
                String tempIndexName = subKlineIndexContainer.getCurrentIndex();
                // Intraday types force the sub chart to the "VOL" index, whatever the sub panel
                // has selected.
                if (currentLineType.equals(LineType.avg) || currentLineType.equals(LineType.avg2d)) {

                    tempIndexName = "VOL";
                }
                subKlineChartView.updateChartView(gestureListener.getStartIndex(), gestureListener.getEndIndex(), tempIndexName, currentLineType, categoryId);
            }
        } else if (queryType == QueryType.FUTURE) {
            // preSize must be read before fixDataSize overwrites the size; the views use it to
            // tell how many bars are new.
            int preSize = gestureListener.getDataSize();
            gestureListener.fixDataSize(dataProvider.getDataSize());
            if (null != kLineChartView) {
                kLineChartView.notifyHasLatestData(preSize, categoryId, currentLineType);
            }
            if (null != subKlineChartView) {
                subKlineChartView.notifyHasLatestData(preSize, categoryId, currentLineType);
            }
        } else if (queryType == QueryType.HISTORY) {
            gestureListener.fixDataSizeForHistory(dataProvider.getDataSize());
            if (null != kLineChartView) {
                kLineChartView.updateChartView(gestureListener.getStartIndex(), gestureListener.getEndIndex(), mainKlineIndexContainer.getCurrentIndex(), currentLineType, categoryId);
            }
            if (null != subKlineChartView) {
                String tempIndexName = subKlineIndexContainer.getCurrentIndex();
                if (currentLineType.equals(LineType.avg) || currentLineType.equals(LineType.avg2d)) {

                    tempIndexName = "VOL";
                }
                subKlineChartView.updateChartView(gestureListener.getStartIndex(), gestureListener.getEndIndex(), tempIndexName, currentLineType, categoryId);
            }
        }
    }


    /**
     * Only a NORMAL failure or empty load wipes both charts and every cached index line, so lines
     * from the previous line type do not remain on screen.
     */
    private void resetKlineChartView(QueryType queryType) {
        if (queryType == QueryType.NORMAL) {
            kLineChartView.clear();
            subKlineChartView.clear();
            clearIndexLineData();
        }
    }

    private void clearIndexLineData() {
        for (String indexName : IndexFactory.getLineIndexNames()) {
            IndexFactory.getIndexLine(indexName).clear();
        }
    }

    /**
     * 以下是对指标以及Avg都有效的逻辑
     */

    private AvgLineChartData buildAvgChartData(QuoteDataProvider dataProvider) {
        // Builds the intraday line from quotes that carry a price, the previous close and the
        // category's decimal digits. It then attaches the timer axis and bottom axis for the
        // current line type.
        List<QuoteData> quoteDatas = dataProvider.getQuoteDatasWithQuotePrice();
        float preClose = dataProvider.getPreClose();
        AvgLineChartData avglineData = ChartUtil.createAvgLineData(quoteDatas, decimalDigits, preClose);

        TimerAxis timerAxis = getTimerAxisByLineType();
        avglineData.setTimerAxis(timerAxis);
        avglineData.setAxisXBottom(createBottomAxis(dataProvider));
        avglineData.setLineType(currentLineType);

        return avglineData;
    }

    /**
     * avg uses the axis unchanged, and every other line type uses the two-day form returned by
     * returnOrCreateAvg2d.
     */
    private TimerAxis getTimerAxisByLineType() {
        TimerAxis timerAxis = getTimerAxis();
        if (currentLineType != LineType.avg) {
            timerAxis = timerAxis.returnOrCreateAvg2d();
        }
        return timerAxis;
    }

    /**
     * avg2d labels come from the category's trade date and the open time. avg labels need
     * resources, so a detached fragment gets an empty axis instead of an exception.
     */
    private AxisX createBottomAxis(QuoteDataProvider dataProvider) {
        AxisX axisXBottom;
        TimerAxis timerAxis = getTimerAxis();
        if (currentLineType == LineType.avg2d) {
            CategoryInfo categoryInfo = dataProvider.getCategoryInfo();
            axisXBottom = ChartUtil.createBottomAxisOfAvg2d(categoryInfo.tradeDate, timerAxis.getOpenTime());
        } else {
            if (isAdded()) {
                axisXBottom = ChartUtil.createBottomAxisOfAvg(timerAxis, getResources());
            } else {
                axisXBottom = new AxisX(new ArrayList());
            }
        }
        return axisXBottom;
    }


    /**
     * Turns each priced quote into an entry of update time in milliseconds and volume. The timer
     * axis and bottom axis come from the same helpers as the price chart, so the two charts line
     * up on time.
     */
    private VolumeChartData buildVolumeChartData(QuoteDataProvider dataProvider) {
        List<QuoteData> quoteDatas = dataProvider.getQuoteDatasWithQuotePrice();
        ImmutableList<VolumeDataEntry> dataEntries = FluentIterable.from(quoteDatas)
                .transform(new Function<QuoteData, VolumeDataEntry>() {
                    @Override
                    public VolumeDataEntry apply(QuoteData input) {
                        return new VolumeDataEntry(input.updateTime.getMillis(), input.volume);
                    }
                }).toList();

        TimerAxis timerAxis = getTimerAxisByLineType();
        VolumeChartData dataSet = new VolumeChartData(dataEntries);
        dataSet.setTimerAxis(timerAxis);
        dataSet.setAxisXBottom(createBottomAxis(dataProvider));
        dataSet.setLineColor(ThemeConfig.themeConfig.kline.volume_line_color);

        AxisY axisY = dataSet.getAxisYLeft();
        axisY.setFormatter(VolumeValueFormatter.DEFAULT_FORMATTER);
        axisY.setLabelColor(ThemeConfig.themeConfig.kline.left_axis_label_color);
        return dataSet;
    }

    /**
     * A NORMAL failure posts the reminder panel, which appears only if the fragment is ready when
     * the runnable runs. Other failures show a toast only when the fragment is ready and the error
     * counts as a network error.
     */
    private void showNetRemindIfNeed(QueryType queryType, Throwable error) {
        if (queryType == QueryType.NORMAL) {
            mainThreadHandler.post(showNetRemindRunnable);
        } else {
            if (isReady() && isNetworkException(error)) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null) {
                            Toast.makeText(mContext, "网络较慢，请稍候...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Makes sure the reminder view exists before hiding it; this needs getView() to be non-null.
     */
    private void hideNetRemind() {
        initNetRemindView(getView());
        netRemindView.setVisibility(View.GONE);
    }

    int firstResume = 0;

    /**
     * Posted on NORMAL failures and removed in onPause; the isReady check keeps it from touching
     * views that are gone.
     */
    Runnable showNetRemindRunnable = new Runnable() {
        @Override
        public void run() {
            if (isReady()) {
                initNetRemindView(getView());
                netRemindView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Compares the simple class name only, so this returns false only for an error whose exact
     * class is named InterruptedIOException.
     */
    private boolean isNetworkException(Throwable error) {
        return !error.getClass().getSimpleName().equals("InterruptedIOException");
    }

    /**
     * After the base class recomputes the axis, the k-line view receives it if the view already
     * exists.
     */
    @Override
    protected void setTimerAxis() {
        super.setTimerAxis();
        if (kLineChartView != null) {
            kLineChartView.setTimerAxis(getTimerAxis());
        }
    }

    /**
     * Message codes that the gesture listeners post to doubleTapHandler: the 10x codes come from
     * the k-line charts and the 20x codes from the avg charts.
     */
    public static final int GUESTURE_CODE_DOUBLE_TAP = 101;
    public static final int GUESTURE_CODE_SINGLE_TAP = 102;
    public static final int GUESTURE_CODE_AVG_SINGLE_TAP = 202;
    public static final int GUESTURE_CODE_AVG_DOUBLE_TAP = 201;

    private Context mContext = null;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. A double tap in portrait asks for landscape, and in any other
     * state, including a detached fragment, it asks for portrait. A single tap hides the matching
     * top info view.
     */
    private Handler doubleTapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GUESTURE_CODE_DOUBLE_TAP:
                case GUESTURE_CODE_AVG_DOUBLE_TAP:
                    if (isAdded() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        Log.d(TAG, "handleMessage: ORIENTATION_PORTRAIT");
                        if (chartListener != null) {
                            chartListener.toLandscape(currentLineType);
                        }
                    } else {
                        if (chartListener != null) {
                            chartListener.toPortrait(currentLineType);
                        }
                    }
                    break;
                case GUESTURE_CODE_AVG_SINGLE_TAP:
                    if (null != avgQuoteTopInfoView) {
                        avgQuoteTopInfoView.setVisibility(View.GONE);
                    }
                    break;
                case GUESTURE_CODE_SINGLE_TAP:
                    if (quoteTopInfoView != null) {
                        quoteTopInfoView.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy. It applies the reordered index list
     * carried in the "sortedArray" extra to the sub-index panel.
     */
    private BroadcastReceiver myReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> after_sort = intent.getStringArrayListExtra("sortedArray");
            subKlineIndexContainer.updateSort(after_sort);
        }
    };

}
