package com.dx168.efsmobile.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.login.ForgetPasswdActivity;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.nortevio.data.e.Server;
import com.nortevio.data.yg.YgLogin;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.NetworkUtil;
import com.nortevio.tools.UserHelper;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Login with a phone or user name and the password, against the user center. The extra
 * "is_from_splash" marks a login that replaces the main screen (after a logout); the main screen
 * then opens again once logged in.
 */
public class LoginActivity extends MeActivity {

    private static final int REQUEST_REGISTER = 1;

    @InjectView(R.id.common_toolbar_right_text_action)
    TextView tvOpenAccount;
    @InjectView(R.id.et_account)
    EditText account;
    @InjectView(R.id.et_password)
    EditText passwordET;
    @InjectView(R.id.pb_loading)
    ProgressBar loading;
    @InjectView(R.id.tv_reset_password)
    TextView resetPassword;
    @InjectView(R.id.btn_confirm)
    Button confirmBtn;
    @InjectView(R.id.iv_clear_account)
    ImageView clearPhoneNumber;
    @InjectView(R.id.iv_clear_pd)
    ImageView clearPassword;
    @InjectView(R.id.iv_wx_login)
    ImageView ivWxLogin;
    @InjectView(R.id.common_toolbar)
    Toolbar mCommonToolbar;
    @InjectView(R.id.ll_wx_login)
    LinearLayout mLlWxLogin;

    /**
     * Keeps the user of a login, register or phone-bind answer as the logged-in user.
     */
    public static void loginSuccess(Context context, YgLogin result) {
        UserHelper.getInstance(context).saveUser(result.user);
    }

    /**
     * Keeps the user and tells the app's screens, which then show it.
     */
    static void onLoggedIn(Context context, YgLogin result) {
        loginSuccess(context, result);
        BusProvider.getInstance().post(new Event.LoginEvent(true));
        if (Util.isShowChat(context)) {
            Util.getChatConfig(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        onInitToolBar(mCommonToolbar);
        ((DaXiangTitle) mCommonToolbar).setRightActionOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WebViewActivity.buildOpenAccountIntent(LoginActivity.this));
            }
        });
    }

    @OnTextChanged(R.id.et_account)
    public void onAccountTextChange(CharSequence text) {
        clearPhoneNumber.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @OnTextChanged(R.id.et_password)
    public void onPasswordTextChange(CharSequence text) {
        clearPassword.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.iv_clear_account)
    public void onClearPhoneNumberClick() {
        account.setText("");
    }

    @OnClick(R.id.iv_clear_pd)
    public void onClearPasswordClick() {
        passwordET.setText("");
    }

    @OnClick(R.id.tv_register)
    public void onRegisterClick() {
        startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
    }

    /**
     * A user who registered is logged in too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            finishLogin();
        }
    }

    @OnClick(R.id.tv_quick_login)
    public void onQuickLoginClick() {
        startActivity(new Intent(this, QuickLoginActivity.class));
    }

    @OnClick(R.id.tv_reset_password)
    public void onResetPasswordClick() {
        startActivity(new Intent(this, ForgetPasswdActivity.class));
    }

    /**
     * WeChat login: no WeChat app is there to sign in with.
     */
    @OnClick(R.id.iv_wx_login)
    public void onClick() {
        ToastUtil.getInstance().showToast(getString(R.string.wx_not_installed));
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        String username = account.getText().toString().trim();
        String password = passwordET.getText().toString();
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.getInstance().showToast(getString(R.string.network_error));
        } else if (TextUtils.isEmpty(username)) {
            ToastUtil.getInstance().showToast(getString(R.string.login_account_hint));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.getInstance().showToast(getString(R.string.password_hint));
        } else {
            ApiFactory.getUserCenterApi().login(username, password, "" + Server.YG.serverId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MeRequest<YgLogin>(loading, confirmBtn) {
                        @Override
                        protected void onResult(YgLogin result) {
                            ToastUtil.getInstance().showToast(result.msg);
                            if (result.isSuccess()) {
                                onLoggedIn(LoginActivity.this, result);
                                finishLogin();
                            }
                        }
                    });
        }
    }

    private void finishLogin() {
        if (getIntent().getBooleanExtra("is_from_splash", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
