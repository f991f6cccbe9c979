package com.dx168.efsmobile.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;

/**
 * The ways in: WeChat, login or register.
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
     * WeChat login: no WeChat app is there to sign in with.
     */
    @OnClick(R.id.iv_wx_login)
    public void onClick() {
        ToastUtil.getInstance().showToast(getString(R.string.wx_not_installed));
    }

    @OnClick(R.id.btn_register)
    public void onRegisterClick() {
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    @OnClick(R.id.btn_login)
    public void onLoginClick() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
