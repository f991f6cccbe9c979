/*
 * A dialog that shows the image of a TopMessage and, when the image is tapped, opens the screen
 * that matches the message type. setTopMessage must be called before show. show refuses to open
 * without a usable message and otherwise loads the image through a Picasso Target that toggles the
 * progress bar and the image. Tapping the image navigates and then dismisses after a delay;
 * tapping close dismisses at once.
 */
package com.dx168.efsmobile.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.data.TopMessage;
import com.nortevio.data.TradePlan;
import com.nortevio.data.e.TopMessageType;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.webview.model.WebPlan;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class AdvertisementDialog extends Dialog {
    @InjectView(R.id.iv_image)
    ImageView imageView;
    @InjectView(R.id.pb_image_progress)
    ProgressBar progressBar;

    /**
     * Used only to delay dismissal after a tap on the image.
     */
    private Handler handler = new Handler();
    private TopMessage topMessage;

    public AdvertisementDialog(Context context) {
        super(context, R.style.AppDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_advertisement);
        // Injection has to come after setContentView, because the injector finds the views inside
        // the content just set.
        ButterKnife.inject(this);
    }

    public void setTopMessage(TopMessage topMessage) {
        this.topMessage = topMessage;
    }

    /**
     * Returns silently when there is no message, when its type is NONE, or when it has no image
     * URL. super.show comes before the load because showing runs onCreate, which injects the views
     * that the Target callbacks then use.
     */
    @Override
    public void show() {
        if (topMessage == null || topMessage.getType() == TopMessageType.NONE
                || TextUtils.isEmpty(topMessage.getImgUrl())) {
            return;
        }

        super.show();

        Picasso.with(getContext())
                .load(topMessage.getImgUrl())
                .into(target);
    }

    @OnClick({R.id.iv_close, R.id.iv_image})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_image:
                navigation();

                // The dialog closes 500 ms after the navigation call, not at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Held in a field so the dialog keeps a strong reference to it, since Picasso keeps only a
     * weak one to a Target.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }

        // On failure only the spinner is hidden; the image stays GONE from onPrepareLoad, so the
        // dialog shows no picture.
        @Override
        public void onBitmapFailed(Drawable drawable) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    };

    /**
     * Picks the destination from the message type. TRADE_PLAN with no plan does nothing. Every
     * type without its own case, NONE included, opens the message's own web page.
     */
    private void navigation() {
        switch (topMessage.getType()) {
            case CHAT:
                ChatHelper.getInstance(getContext()).goChat();
                break;
            case TRADE_PLAN:
                TradePlan plan = topMessage.getDetail().getPlan();
                if (plan != null){
                    getContext().startActivity(WebViewActivity.buildTradePlanIntent(new WebPlan(plan.id,
                            plan.ext.yieldRate), getContext()));
                }
                break;
            case OPEN_ACCOUNT:
                getContext().startActivity(WebViewActivity.buildOpenAccountIntent(getContext()));
                break;
            default:
                getContext().startActivity(WebViewActivity.buildTopMessageIntent(topMessage, getContext()));
        }
    }
}
