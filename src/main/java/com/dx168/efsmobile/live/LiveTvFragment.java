/*
 * Fragment hosting a JS-bridge WebView that loads the live-room page, with a progress widget for
 * loading, error and retry, plus an optional quote price bar whose button toggles a chart.
 * onCreateView binds views, starts the loading animation, registers the bridge handlers and the
 * chrome and load listeners, then loads the page and registers on the event bus; onDestroyView
 * destroys the WebView, clears the bindings and unregisters. The page URL is rebuilt from the
 * configured live-page address plus the user's token and room token on every load, including after
 * login and logout events and a manual retry. The chart code shares isChartShowing,
 * currentCategory and a child HomeChartFragment created once.
 */
package com.dx168.efsmobile.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.chart.HomeChartFragment;
import com.nortevio.data.yg.User;
import com.nortevio.jsbridge.BridgeHandler;
import com.nortevio.jsbridge.CallBackFunction;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.NetworkUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.trade.order.widget.GlobalQuotePriceView;
import com.dx168.efsmobile.webview.Navigation;
import com.dx168.efsmobile.webview.Navigator;
import com.dx168.efsmobile.webview.UrlUtil;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.webview.model.Share;
import com.dx168.sharesdk.ShareProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.squareup.otto.Subscribe;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import ru.norderix.progressswitcher.ProgressWidget;

/**
 * 直播室Fragment
 */
public class LiveTvFragment extends BaseFragment {
    private final static String TAG = "LiveTvFragment";
    /**
     * Market code passed to CategoryHelper to choose the categories shown in the price bar.
     */
    private static final String MARKET = "NFXG";
    /**
     * Tag under which the chart fragment is added to the child fragment manager.
     */
    private static final String TAG_CHART_FRAGMENT = "chart_view";
    /**
     * These views are bound by ButterKnife.inject in onCreateView and cleared by ButterKnife.reset
     * in onDestroyView.
     */
    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;
    @InjectView(R.id.web_view)
    LiveBridgeWebView webView;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.vs_quote_price)
    ViewStub viewStub;
    @InjectView(R.id.fl_chart_container)
    FrameLayout chartContainer;

    /**
     * Rebuilt by loadUrlData and reload; notOpenAccount and notTradePlan also read it.
     */
    private String url = "";
    private Context context;
    private AnimationDrawable animationDrawable;
    private List<Category> categories;
    private Category currentCategory;
    private GlobalQuotePriceView quotePriceView;
    private boolean isChartShowing = false; //k线图默认状态为隐藏
    /**
     * Created once by createAddChartView and reused on each later show or hide.
     */
    private HomeChartFragment homeChartFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livetv, container, false);
        // Binding must come first, because every following step touches the injected views.
        ButterKnife.inject(this, view);
        context = getActivity();
        initProgressWidget();
        // Handlers and the chrome client are set before the first loadUrl, so page calls and
        // progress reports during that load are handled.
        bindHandlers();
        loadUrlData();
        // Paired with unregister in onDestroyView; while registered, login and logout events
        // reload the page.
        BusProvider.getInstance().register(this);
        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView resume call is made only on API 17 and above, in both here and
        // setUserVisibleHint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Resumes the WebView again when the fragment becomes visible, for example when it is
        // paged into view.
        if (isVisibleToUser && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Child views are removed before destroy, and ButterKnife.reset runs only after the
            // WebView is finished with, since reset clears the bound fields.
            webView.removeAllViews();
            webView.destroy();
        }
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
    }

    private void loadUrlData() {
        url = String.format(PageDomain.get(PageDomainType.LIVE_PAGE));
        buildUrl();
        loadPage();
        // The progress widget is switched to content right after loadUrl starts the load; the
        // chrome client may later switch it to error.
        showContent();
    }

    private void buildUrl() {
        // The token query string is added first, then roomToken is appended from the stored user's
        // ext data.
        url = UrlUtil.addTokenQueryString(context, url);
        url = UrlUtil.appendQueryParameter(url, "roomToken", UserHelper.getInstance(context).getUser().getExt().getRoomToken());
        // the url carries tokens, so it is not logged
        Log.d("jwjTest", "buildUrl: done");
    }

    /**
     * Serializes the object to JSON and calls the page's "ytx:list:refresh" handler with it,
     * ignoring the reply; null data sends nothing.
     */
    private void injectData(Object data) {
        if (data != null) {
            Log.d(TAG, "--------------------ytx:list:refresh: " + NBSGsonInstrumentation.toJson(new Gson(), data));
            webView.callHandler(NBSGsonInstrumentation.toJson(new Gson(), data), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            }, "ytx:list:refresh");
        }
    }

    /**
     * Registers the named handlers the page can call through the bridge, then the progress and
     * load-error listeners.
     */
    private void bindHandlers() {
        webView.registerHandler("ytx:navigate", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The payload is parsed into a Navigation and dispatched with the host activity as
                // context.
                Navigation navigation = Navigation.fromJson(data);
                Navigator.navigate(navigation, context);
            }
        });

        webView.registerHandler("ytx:phoneBound", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Marks the stored user as having a bound phone and saves it, using the
                // application context.
                UserHelper userHelper = UserHelper.getInstance(context.getApplicationContext());
                User user = userHelper.getUser();
                user.setHasPhone(true);
                userHelper.saveUser(user);
            }
        });

        webView.registerHandler("ytx:analytics", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "===ytx-analytics: " + data);
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                // The payload is parsed as a string-to-string map and tagged with sourceType "me".
                Map<String, String> analyticsData = (Map<String, String>) NBSGsonInstrumentation.fromJson(new Gson(), data, type);
                analyticsData.put("sourceType", "me");
                String step = analyticsData.get("step");
            }
        });

        webView.registerHandler("ytx:share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The payload is parsed into Share and its title, content, image URL and link are
                // handed to ShareProxy.
                Share share = (Share) NBSGsonInstrumentation.fromJson(new Gson(), data, Share.class);
                ShareProxy.share(context, share.title, share.content, share.imageUrl, share.url);
            }
        });
        webView.registerHandler("ytx:openAccountDeal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("jwjTest", "handler: s=" + data);
                // Opens WebViewActivity only if the payload is non-empty and holds a non-empty
                // "url" key; a payload of {"url":""} opens nothing.
                if (!TextUtils.isEmpty(data)) {
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> map = (Map<String, String>) NBSGsonInstrumentation.fromJson(new Gson(), data, type);
                    if (map.containsKey("url")) {
                        if (!TextUtils.isEmpty(map.get("url"))) {
                            Intent intent = WebViewActivity.buildIntent(context, map.get("url"), null, false);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Registered with an empty body, so a "ytx:destroy" call from the page is accepted and
        // does nothing.
        webView.registerHandler("ytx:destroy", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Exceptions from the widget calls are printed rather than thrown out of the
                // WebView callback.
                try {
                    Log.d(TAG, "newProgress = " + newProgress);
                    if (newProgress == 100) {
                        showContent();
                        // Checked after showContent, so a load that finished with an error ends on
                        // the error view.
                        if (webView.isErrorFinished()) {
                            progressWidget.showError();
                        }
                        int h = progressWidget.getHeight();
                        Log.d(TAG, "progressWidget.getHeight = " + h);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String titleT) {
                super.onReceivedTitle(view, titleT);
            }
        });
        webView.setOnLoadListener(new LiveBridgeWebView.OnLoadListener() {
            @Override
            public void onReceivedError() {
                // The null check covers callbacks that arrive after ButterKnife.reset has cleared
                // the widget.
                if (progressWidget != null) {
                    progressWidget.showError();
                }
            }

        });
    }


    private void showContent() {
        if (progressWidget != null) {
            progressWidget.showContent();
        }
    }

    /**
     * Inflates the price bar from its stub and selects the first category of the market; if the
     * market has no categories, the stub stays uninflated and currentCategory stays unset.
     */
    private void showQuotePriceView() {
        List<Category> categories = CategoryHelper.getCategoriesByMarket(getActivity(), MARKET);
        if (categories == null || categories.isEmpty()) {
            return;
        }
        quotePriceView = (GlobalQuotePriceView) viewStub.inflate();
        quotePriceView.setCategories(categories);
        currentCategory = categories.isEmpty() ? null : categories.get(0);

        ImageView iv_showChart = (ImageView) quotePriceView.findViewById(R.id.iv_showChart);
        iv_showChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v,this);
                // The flag is flipped first, and showChartView and hideChartView both read it to
                // set the container's visibility.
                isChartShowing = !isChartShowing;
                if (isChartShowing) {
                    showChartView();
                } else {
                    hideChartView();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initProgressWidget() {
        // The iv_progress background must be an AnimationDrawable; it is started once here.
        animationDrawable = (AnimationDrawable) ((ImageView) progressWidget.findViewById(R.id.iv_progress)).getBackground();
        animationDrawable.start();
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view,this);
                // Without a network only the toast shows; otherwise the WebView's child views are
                // cleared, the spinner shows and the page is reloaded with a fresh URL.
                boolean isNetwork = NetworkUtil.isNetworkConnected(context);
                if (!isNetwork) {
                    ToastUtil.getInstance().showToast("网络未连接,请检查您的网络设置");
                } else {
                    webView.removeAllViews();
                    progressWidget.showProgress();
                    reload();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    /**
     * True only when both the open-account and trade-plan addresses are configured and the current
     * url contains neither; if the open-account address is empty, notOpenAccount is false and so
     * is this.
     */
    private boolean needReload() {
        return notOpenAccount() && notTradePlan();
    }

    private boolean notOpenAccount() {
        return !TextUtils.isEmpty(PageDomain.get(PageDomainType.OPEN_ACCOUNT_PAGE))
                && url.indexOf(PageDomain.get(PageDomainType.OPEN_ACCOUNT_PAGE)) == -1;
    }

    private boolean notTradePlan() {
        return !TextUtils.isEmpty(PageDomain.get(PageDomainType.TRADE_PLAN_PAGE))
                && url.indexOf(PageDomain.get(PageDomainType.TRADE_PLAN_PAGE)) == -1;
    }

    private void loadPage() {
        webView.loadUrl(url);
    }

    /**
     * Like loadUrlData, but it resumes the WebView and leaves the progress widget as the retry
     * handler set it.
     */
    public void reload() {
        url = String.format(PageDomain.get(PageDomainType.LIVE_PAGE));
        buildUrl();
        loadPage();
        webView.onResume();
    }

    @Subscribe
    public void onLoginResultEvent(Event.LoginEvent loginEvent) {
        // Only a successful login reloads, while any logout does; either way the rebuilt URL
        // carries the current user's tokens.
        if (loginEvent.loginSuccess) {
            loadUrlData();
        }
    }

    @Subscribe
    public void onLogoutEvent(Event.LogoutEvent logoutEvent) {
        loadUrlData();
    }

    /**
     * Does nothing without a category; otherwise it sets the container's visibility from the flag,
     * makes sure the chart fragment exists and starts it with the category's id, bond category and
     * decimal digits.
     */
    private void showChartView() {
        if (currentCategory == null) {
            return;
        }

        //展示k线图
        if (isChartShowing) {
            chartContainer.setVisibility(View.VISIBLE);
        } else {
            chartContainer.setVisibility(View.GONE);
        }

        createAddChartView();
        Log.d(TAG, "===start chartFragment onClickedQuote===");
        homeChartFragment.start(currentCategory.id,currentCategory.bondCategory,currentCategory.decimalDigits);
    }

    /**
     * Sets the container's visibility from the flag and stops the chart fragment if it has been
     * created.
     */
    private void hideChartView() {
        if (isChartShowing) {
            chartContainer.setVisibility(View.VISIBLE);
        } else {
            chartContainer.setVisibility(View.GONE);
        }
        if(homeChartFragment != null){
            homeChartFragment.stop();
        }
    }

    private void createAddChartView() {
        // The fragment is built and added only once; later calls reuse it.
        if (homeChartFragment == null) {
            HomeChartFragment.ChartFragmentBuilder builder = new HomeChartFragment.ChartFragmentBuilder();

            if (currentCategory != null) {
                builder.withCategoryId(currentCategory.id)
                        .withBondCategory(currentCategory.bondCategory)
                        .withDecimalDigits(currentCategory.decimalDigits);
            }
            homeChartFragment = builder.build();

            getChildFragmentManager().beginTransaction().replace(R.id.chart_view_holder, homeChartFragment, TAG_CHART_FRAGMENT).commit();
            // Running pending transactions at once attaches the fragment before showChartView
            // calls start on it.
            getChildFragmentManager().executePendingTransactions();

        }
    }
}
