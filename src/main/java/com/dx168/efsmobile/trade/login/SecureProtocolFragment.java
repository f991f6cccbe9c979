/*
 * Shows a protocol page in a WebView, loaded from PageDomain, and lets the user sign it through
 * TradeApi.signSecureProtocol. A ProgressWidget with a frame animation covers the page until the
 * WebChromeClient reports full progress, and its refresh button reloads the page. Confirming shows
 * a non-cancelable progress dialog; on success the fragment posts a SignProtocolSuccessEvent on
 * the shared bus and stays open itself. onCreateView must inject views before it sets up the
 * WebView, the widget and the dialog, because all of them use injected fields.
 */
package com.dx168.efsmobile.trade.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.Result;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import ru.norderix.progressswitcher.ProgressWidget;

import rx.android.schedulers.AndroidSchedulers;

public class SecureProtocolFragment extends BaseFragment {

    @InjectView(R.id.web_view)
    WebView webView;

    @InjectView(R.id.common_toolbar_title)
    TextView titleTv;

    @InjectView(R.id.btn_confirm)
    Button confirmBtn;

    /**
     * Captured in onCreateView and used for the dialog and the subscriber, so they share one
     * activity context.
     */
    private Context context;

    private AlertDialog dialog;

    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;

    /**
     * Kept so that onDestroyView can stop the animation started in initProgressWidget.
     */
    private AnimationDrawable animationDrawable;

    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_secure_protocol, container, false);
        ButterKnife.inject(this, view);
        context=getActivity();
        initWebView();
        initProgressWidget();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在签订代履行交收协议,请稍等...");
        progressDialog.setCancelable(false);
        // Loaded after initWebView so that the progress callbacks already reach the widget.
        webView.loadUrl(PageDomain.get(PageDomainType.TRADE_SING_SECURE_PROTOCOL));
        initToolBar();
        return view;
    }

    private void initProgressWidget() {
        ImageView img_animation = (ImageView) progressWidget.findViewById(R.id.iv_progress);
        // Cast needs the iv_progress background to be an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) img_animation.getBackground();
        animationDrawable.start();
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before super runs and must not be used afterwards.
        animationDrawable.stop();
        webView.destroy();
        super.onDestroyView();
        progressDialog.dismiss();
    }



    private void initWebView() {

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Content is revealed only at 100; partial progress, for example 80, leaves the
                // loading widget in place.
                if (newProgress == 100){
                    progressWidget.showContent();
                }
            }
        });
    }

    private void initToolBar() {
        titleTv.setText("签订代履行交收协议");
    }

    @OnClick(R.id.btn_confirm)
    public void confirm(View v) {
        // The modal, non-cancelable dialog blocks further taps until a callback dismisses it.
        progressDialog.show();
        TradeApi.signSecureProtocol()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result>(context) {
                    @Override
                    public void onNext(Result result) {
                        // Dismissed first, so the dialog closes on both a success result and a
                        // failure result.
                        progressDialog.dismiss();
                        if (result.isSuccess()) {
                            ToastUtil.getInstance().showToast("签订代履行交收协议条款成功");
                            // Subscribers to the bus receive this event; the fragment itself
                            // neither closes nor navigates.
                            BusProvider.getInstance().post(new Event.SignProtocolSuccessEvent());
                        } else {
                            ToastUtil.getInstance().showToast(result.msg);
                        }
                    }

                    @Override
                    public void onError(TradeException e) {
                        super.onError(e);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Token-expiry errors get no toast; the superclass onError has already run
                        // its shared handling.
                        if (e.errorCode != ErrorCode.TOKEN_IS_EXPIRED) {
                            ToastUtil.getInstance().showToast(e.msg);
                        }
                    }
                });
    }
}
