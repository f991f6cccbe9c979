package com.dx168.efsmobile.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.ServerDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;
import com.belromex.library.provider.path.MobileServicePathname;
import com.belromex.library.provider.serverConfig.ServerDomainType;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.webview.model.Share;
import com.dx168.efsmobile.webview.model.WebPlan;
import com.dx168.sharesdk.ShareProxy;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.nortevio.data.DxActivity;
import com.nortevio.data.ImportantEvent;
import com.nortevio.data.TopMessage;
import com.nortevio.data.yg.User;
import com.nortevio.image.file.selector.ImageFileActivity;
import com.nortevio.jsbridge.BridgeHandler;
import com.nortevio.jsbridge.BridgeWebView;
import com.nortevio.jsbridge.CallBackFunction;
import com.nortevio.tools.UserHelper;

import java.io.File;
import java.text.DecimalFormat;

import ru.norderix.progressswitcher.ProgressWidget;

/**
 * Shows one of the app's web pages (articles, activities, trade plans, opening an account, help
 * pages) under a title bar, with share when the page may be shared. The page talks to the app
 * through the bridge of its BridgeWebView (see bindHandlers). An ID-card picture that the page asks
 * for (Navigator's IdCardFront and IdCardBack) is uploaded from here, with its progress shown.
 */
public class WebViewActivity extends BaseActivity implements ProgressCallback {

    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DATA = "data";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SHARE = "share";

    /**
     * What the data handed to the page describes.
     */
    public enum DataType {
        WEB, ARTICLE, ACTIVITY, TRADE_PLAN, LIVE_TV, CHAT, LOTTO
    }

    ProgressWidget progressWidget;
    BridgeWebView webView;
    Toolbar toolbar;
    ImageView ivBack;
    LinearLayout uploadProgressContainer;
    FrameLayout chartContainer;
    TextView progressTextView;

    private TextView titleView;
    private Share share;

    /**
     * The page url, with the user's token added when withToken is set; it cannot be shared.
     */
    public static Intent buildIntent(Context context, String url, String title, boolean withToken) {
        return buildIntent(context, url, title, withToken, false);
    }

    /**
     * The page url, with the user's token added when withToken is set; canShare shows share in
     * the title bar, sharing the page under its title.
     */
    public static Intent buildIntent(Context context, String url, String title, boolean withToken, boolean canShare) {
        if (withToken) {
            url = UrlUtil.addTokenQueryString(context, url);
        }
        return buildIntent(context, null, DataType.WEB, url, title, canShare ? new Share(title, title, url) : null);
    }

    /**
     * The page url with the data the page asks for (dataJson, a JSON text of the given type) and
     * what share sends (none when null).
     */
    public static Intent buildIntent(Context context, String dataJson, DataType type, String url, String title, Parcelable share) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_DATA, dataJson);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_SHARE, share);
        return intent;
    }

    public static Intent buildOpenAccountIntent(Context context) {
        return buildIntent(context, PageDomain.get(PageDomainType.OPEN_ACCOUNT_PAGE), "开户", true);
    }

    public static Intent buildAboutPaltform(Context context) {
        return buildIntent(context, PageDomain.get(PageDomainType.ABOUT_PLATFORM_PAGE), "关于平台", false);
    }

    /**
     * The trade plan's page, which shows the plan and its yield rate.
     */
    public static Intent buildTradePlanIntent(WebPlan plan, Context context) {
        String url = UrlUtil.addTokenQueryString(context, PageDomain.get(PageDomainType.TRADE_PLAN_PAGE));
        url = UrlUtil.appendQueryParameter(url, "planId", String.valueOf(plan.planId));
        url = UrlUtil.appendQueryParameter(url, "yieldRate", plan.yieldRate);
        return buildIntent(context, null, DataType.TRADE_PLAN, url, "交易计划", null);
    }

    /**
     * The event's own page, or else the article page of its id; the event goes to the page as its
     * data.
     */
    public static Intent buildImportantEventIntent(ImportantEvent event, Context context, String title) {
        String url = event.url;
        if (TextUtils.isEmpty(url)) {
            url = UrlUtil.appendQueryParameter(UrlUtil.newUrlWithTokenAgentEnv(context,
                    PageDomain.get(PageDomainType.ARTICLE_URL)), "id", String.valueOf(event.id));
        }
        String shareUrl = !TextUtils.isEmpty(event.shareUrl) ? event.shareUrl
                : !TextUtils.isEmpty(event.url) ? event.url
                : UrlUtil.appendQueryParameter(PageDomain.get(PageDomainType.ARTICLE_URL), "id", String.valueOf(event.id));
        Share share = new Share(event.title, event.introduction, shareUrl);
        share.imageUrl = event.shareImg;
        return buildIntent(context, event.toJson(), DataType.ARTICLE, url, title, share);
    }

    /**
     * The page a home top message links to.
     */
    public static Intent buildTopMessageIntent(TopMessage topMessage, Context context) {
        TopMessage.Detail detail = topMessage.getDetail();
        return buildIntent(context, detail.getUrl(), detail.getTitle(), true);
    }

    /**
     * A published activity's page, shared with the user's name so that the activity knows who
     * brought the reader.
     */
    public static Intent buildDXActivityIntent(DxActivity activity, Context context) {
        String url = UrlUtil.newUrlWithActivityId(context, UrlUtil.newUrlWithTokenAgentEnv(context, activity.url), activity.id);
        Share share = new Share(activity.title, activity.title, UrlUtil.newUrlWithUsername(context,
                UrlUtil.newUrlWithActivityId(context, activity.url, activity.id)));
        share.imageUrl = activity.img;
        return buildIntent(context, new Gson().toJson(activity), DataType.ACTIVITY, url, activity.title, share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        share = intent.getParcelableExtra(KEY_SHARE);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(intent.getStringExtra(KEY_TITLE));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View shareView = findViewById(R.id.tv_share);
        shareView.setVisibility(share == null ? View.GONE : View.VISIBLE);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = TextUtils.isEmpty(share.title) ? titleView.getText().toString() : share.title;
                ShareProxy.share(WebViewActivity.this, title, share.content, share.imageUrl, share.url);
            }
        });
        progressWidget.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            private boolean failed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
                progressWidget.showProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed = true;
                progressWidget.showError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!failed) {
                    progressWidget.showContent();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page opened without a title shows its own.
                if (TextUtils.isEmpty(getIntent().getStringExtra(KEY_TITLE))) {
                    titleView.setText(title);
                }
            }
        });
        bindHandlers(intent.getStringExtra(KEY_DATA), (DataType) intent.getSerializableExtra(KEY_TYPE));
        webView.loadUrl(intent.getStringExtra(KEY_URL));
    }

    /**
     * The calls the page may make: ytx:data answers the data the page was opened with,
     * ytx:navigate opens the screen the page names (see Navigator), ytx:share shares what the page
     * names, ytx:phoneBound marks the user's phone bound and ytx:destroy closes the page.
     */
    private void bindHandlers(final String dataJson, final DataType type) {
        webView.registerHandler("ytx:navigate", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Navigator.navigate(Navigation.fromJson(data), WebViewActivity.this);
            }
        });
        webView.registerHandler("ytx:data", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack("{\"type\":\"" + type + "\",\"data\":" + dataJson + "}");
            }
        });
        webView.registerHandler("ytx:share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Share share = new Gson().fromJson(data, Share.class);
                ShareProxy.share(WebViewActivity.this, share.title, share.content, share.imageUrl, share.url);
            }
        });
        webView.registerHandler("ytx:phoneBound", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                UserHelper userHelper = UserHelper.getInstance(getApplicationContext());
                User user = userHelper.getUser();
                user.setHasPhone(true);
                userHelper.saveUser(user);
            }
        });
        webView.registerHandler("ytx:destroy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });
    }

    /**
     * The ID-card picture chosen for Navigator's IdCardFront (273) or IdCardBack (256).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 273 || requestCode == 256) && resultCode == RESULT_OK) {
            uploadIdCard(data.getStringExtra(ImageFileActivity.EXTRA_PATH));
        }
    }

    /**
     * Sends the picture to the upload service as the user's attachment, showing how much of it has
     * gone up, and says whether it arrived.
     */
    private void uploadIdCard(String path) {
        uploadProgressContainer.setVisibility(View.VISIBLE);
        String url = UrlUtil.addTokenQueryString(this,
                ServerDomain.get(ServerDomainType.NEW_UPLOAD) + MobileServicePathname.uploadFeedBack);
        Ion.with(this).load(url)
                .uploadProgress(this)
                .setMultipartFile("attachment", new File(path))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        hideUploadProgressContainer();
                        ToastUtil.getInstance().showToast(e == null ? "证件照片上传成功" : "证件照片上传失败，请重试");
                    }
                });
    }

    /**
     * Called on the upload's thread as the picture goes up.
     */
    @Override
    public void onProgress(long uploaded, long total) {
        runOnUiThread(UploadProgressTextTask.lambdaFactory$(this, new DecimalFormat("0"), uploaded * 100.0 / total));
    }

    void showUploadProgress(DecimalFormat format, double percent) {
        progressTextView.setText("正在上传 " + format.format(percent) + "%");
    }

    private void hideUploadProgressContainer() {
        runOnUiThread(HideUploadProgressTask.lambdaFactory$(this));
    }

    void hideUploadProgressOnUiThread() {
        uploadProgressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
        ButterKnife.reset(this);
    }
}
