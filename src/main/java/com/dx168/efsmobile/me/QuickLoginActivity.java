package com.dx168.efsmobile.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dx168.efsmobile.R;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * The ways in: WeChat, login or register. A login screen that opened it learns of the login made
 * here, or on the login or register screen opened from here, as the result.
 */
public class QuickLoginActivity extends MeActivity {

    @InjectView(R.id.iv_wx_login)
    ImageView ivWxLogin;
    @InjectView(R.id.pb_loading)
    ProgressBar loading;
    @InjectView(R.id.btn_register)
    Button btnRegister;
    @InjectView(R.id.btn_login)
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login);
    }

    /**
     * Only the screen in front hears the WeChat sign-in that it asked for.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @OnClick(R.id.iv_wx_login)
    public void onClick() {
        LoginActivity.signInWithWeChat();
    }

    @Subscribe
    public void onWxLogin(Event.WxLoginEvent event) {
        LoginActivity.wxLogin(this, event.code, loading, ivWxLogin);
    }

    @OnClick(R.id.btn_register)
    public void onRegisterClick() {
        startActivity(new Intent(this, RegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }

    @OnClick(R.id.btn_login)
    public void onLoginClick() {
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }
}
