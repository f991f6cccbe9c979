/*
 * Hosts a web page for the live section and bridges it to native features. Creation injects the
 * views, registers the bridge handlers, shows or hides the offline view, then builds the page
 * address from the configured live page plus the user's token and room token and loads it. Page
 * progress and load errors drive a spinner overlay and an error view. Login, logout and the
 * refresh button each rebuild the address and reload, so the page always sees the current user's
 * tokens.
 */
package com.dx168.efsmobile.live;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.data.yg.User;
import com.nortevio.jsbridge.BridgeHandler;
import com.nortevio.jsbridge.CallBackFunction;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.NetworkUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.webview.Navigation;
import com.dx168.efsmobile.webview.Navigator;
import com.dx168.efsmobile.webview.UrlUtil;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.webview.model.Share;
import com.dx168.sharesdk.ShareProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.util.Map;

public class NewLiveTvFragment extends BaseFragment {

    private static final String TAG = "LiveTvFragment";

    /**
     * Injected views are nulled again by ButterKnife.reset in onDestroyView, so code that can run
     * outside the view's lifetime checks them first.
     */
    @InjectView(R.id.web_view)
    LiveBridgeWebView webView;

    private String url = "";

    private Context context;
    @InjectView(R.id.iv_progress)
    View progressImageView;
    @InjectView(R.id.progress_view)
    View progressView;
    @InjectView(R.id.error_view)
    View errorView;
    /**
     * Taken lazily from the background of progressImageView the first time a load starts, then
     * reused for every later load.
     */
    AnimationDrawable animationDrawable;


    /**
     * The order matters: views must be injected and context set before anything below reads them,
     * and the bridge handlers are registered before the first load so the page can call them. The
     * fragment joins the event bus last and leaves it in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_live, container, false);
        ButterKnife.inject(this, view);
        context = getActivity();
        initProgressWidget();
        bindHandlers();
        checkNetWork();
        loadUrlData();
        BusProvider.getInstance().register(this);
        return view;
    }

    /**
     * Shows the error view when offline and hides it otherwise, then returns the connection state.
     */
    private boolean checkNetWork(){
        boolean isNetConnected = NetworkUtil.isNetworkConnected(context);
        if(!isNetConnected){
            errorView.setVisibility(View.VISIBLE);
        }else{
            errorView.setVisibility(View.GONE);
        }
        return isNetConnected;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * The web view is resumed only on API level 17 and above, while onPause pauses it on every
     * level.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 17) {
            webView.onResume();
        }
    }

    /**
     * The hint can arrive before onCreateView has injected the web view or after the view was
     * reset, hence the null check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && webView != null && Build.VERSION.SDK_INT >= 17) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.removeAllViews();
        }
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Each call starts again from the configured live page address, so tokens from an earlier call
     * are not appended twice.
     */
    private void loadUrlData() {
        Log.d(TAG, "loadUrlData");
        url = String.format(PageDomain.get(PageDomainType.LIVE_PAGE));
        buildUrl();
        loadPage();
    }

    /**
     * The room token comes from the user object when it is non-empty and otherwise from its ext
     * object. For example, an empty user room token with an ext room token of abc appends
     * roomToken=abc. A user must be present, and the fallback needs a non-null ext.
     */
    private void buildUrl() {
        url = UrlUtil.addTokenQueryString(context, url);
        url = UrlUtil.appendQueryParameter(url, "roomToken", !TextUtils.isEmpty(UserHelper.getInstance(context).getUser().getRoomToken()) ? UserHelper.getInstance(context).getUser().getRoomToken() : UserHelper.getInstance(context).getUser().getExt().getRoomToken());
        Log.d("jwjTest", "buildUrl");
    }

    /**
     * Serializes the object to JSON and pushes it to the page's list refresh handler, ignoring the
     * page's reply; a null object sends nothing.
     */
    private void injectData(Object listenData) {
        if (listenData != null) {
            Log.d(TAG, "--------------------ytx:list:refresh: " + new Gson().toJson(listenData));
            webView.callHandler(new Gson().toJson(listenData), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            }, "ytx:list:refresh");
        }
    }

    private void bindHandlers() {
        // Each handler is keyed by the name the page uses when calling native code. This one
        // parses the payload as a navigation request and performs it.
        webView.registerHandler("ytx:navigate", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Navigation navigation = Navigation.fromJson(data);
                Navigator.navigate(navigation, context);
            }
        });

        // Marks the stored user as having a bound phone and persists it through the same helper
        // that buildUrl reads.
        webView.registerHandler("ytx:phoneBound", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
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
                // The payload is parsed as a flat string map and tagged with a fixed sourceType.
                Map<String, String> params = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
                }.getType());
                params.put("sourceType", "me");
                String step = params.get("step");
            }
        });

        webView.registerHandler("ytx:share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Share share = new Gson().fromJson(data, Share.class);
                ShareProxy.share(context, share.title, share.content, share.imageUrl, share.url);
            }
        });

        // Opens a separate web activity, but only when the payload is non-empty JSON with a
        // non-empty url entry.
        webView.registerHandler("ytx:openAccountDeal", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                Log.d("jwjTest", "handler: s="+s);
                if(!TextUtils.isEmpty(s)){
                    Map<String,String> params = new Gson().fromJson(s, new TypeToken<Map<String, String>>(){}.getType());
                    if(params.containsKey("url") && !TextUtils.isEmpty(params.get("url"))){
                        startActivity(WebViewActivity.buildIntent(context,params.get("url"),null,false));
                    }
                }
            }
        });

        webView.registerHandler("ytx:destroy", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged newProgress = " + newProgress);
                // At 100 percent the spinner is stopped and the overlay hidden; the try guards
                // against the animation or view being null.
                if (newProgress == 100) {
                    try {
                        animationDrawable.stop();
                        progressView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String titleT) {
                super.onReceivedTitle(view, titleT);
                Log.d(TAG, "onReceivedTitle>>>" + titleT);
            }
        });

        // Load errors show the error view; loadPage does not hide it again, so only checkNetWork
        // does that.
        webView.setOnLoadListener(new LiveBridgeWebView.OnLoadListener() {
            @Override
            public void onReceivedError() {
                try {
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showContent() {
    }

    private void initProgressWidget() {
    }

    /**
     * progressImageView must be an ImageView whose background is an AnimationDrawable, or the cast
     * throws.
     */
    private void loadPage() {
        progressView.setVisibility(View.VISIBLE);
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) ((ImageView) progressImageView).getBackground();
        }
        animationDrawable.start();
        webView.loadUrl(url);
    }


    /**
     * Shows the spinner, rebuilds the address from scratch, loads it and resumes the web view
     * without the API level check used in onResume.
     */
    public void reload() {
        progressView.setVisibility(View.VISIBLE);
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) ((ImageView) progressImageView).getBackground();
        }
        animationDrawable.start();

        url = String.format(PageDomain.get(PageDomainType.LIVE_PAGE));
        buildUrl();
        loadPage();
        webView.onResume();
    }

    /**
     * Only a successful login reloads, so the page gets the new user's tokens.
     */
    @Subscribe
    public void onLoginResultEvent(Event.LoginEvent event) {
        if (event.loginSuccess) {
            loadUrlData();
        }
    }


    /**
     * Every logout reloads so the page is rebuilt for the now logged-out state.
     */
    @Subscribe
    public void onLogoutEvent(Event.LogoutEvent event) {
        loadUrlData();
    }

    /**
     * Re-checks the network first so the error view matches the current connection, then reloads;
     * any exception is printed and swallowed.
     */
    @OnClick(R.id.tv_refresh)
    public void onTvRefreshClick() {
        try {
            checkNetWork();
            progressView.setVisibility(View.VISIBLE);
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) ((ImageView) progressImageView).getBackground();
            }
            animationDrawable.start();
            loadUrlData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
