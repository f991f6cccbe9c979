package com.dx168.efsmobile.me;

import android.app.Activity;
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
import com.belromex.library.provider.WxLoginApi;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.login.ForgetPasswdActivity;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.nortevio.data.WxAccessToken;
import com.nortevio.data.e.Server;
import com.nortevio.data.yg.YgLogin;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.NetworkUtil;
import com.nortevio.tools.UserHelper;
import com.squareup.otto.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import wechat.WeChatSignIn;

/**
 * Login with a phone or user name and the password, against the user center. The extra
 * "is_from_splash" marks a login that replaces the main screen (after a logout); the main screen
 * then opens again once logged in. WeChat login (here and in QuickLoginActivity) signs in with
 * WeChat, whose authorization code reaches the screen in front as a WxLoginEvent.
 */
public class LoginActivity extends MeActivity {

    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_QUICK_LOGIN = 2;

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
        onLoggedIn(context);
    }

    /**
     * Tells the app's screens that a user, or a WeChat user, logged in.
     */
    private static void onLoggedIn(Context context) {
        BusProvider.getInstance().post(new Event.LoginEvent(true));
        if (Util.isShowChat(context)) {
            Util.getChatConfig(context);
        }
    }

    /**
     * Signs in with WeChat, whose authorization code reaches the login screen in front.
     */
    static void signInWithWeChat() {
        WeChatSignIn.signIn(new WeChatSignIn.Callback() {
            @Override
            public void onCode(String code) {
                BusProvider.getInstance().post(new Event.WxLoginEvent(code));
            }
        });
    }

    /**
     * Exchanges the authorization code of a WeChat sign-in through WeChat's API for an access
     * token and then the user's profile, keeps it as the WeChat login and closes the login screen.
     */
    static void wxLogin(final Activity activity, String code, View loading, View button) {
        final WxLoginApi api = ApiFactory.getWxLoginApi();
        api.getAccessToken(code)
                .flatMap(new Func1<WxAccessToken, Observable<UserHelper.Weixin>>() {
                    @Override
                    public Observable<UserHelper.Weixin> call(WxAccessToken token) {
                        return token.access_token == null ? Observable.<UserHelper.Weixin>error(new IllegalStateException(token.errmsg))
                                : api.getUserInfo(token.access_token);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MeRequest<UserHelper.Weixin>(loading, button) {
                    @Override
                    protected void onResult(UserHelper.Weixin weixin) {
                        UserHelper.getInstance(activity).saveWeixin(weixin);
                        onLoggedIn(activity);
                        finishLogin(activity);
                    }
                });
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
     * A user who registered, or logged in through the quick login screen, is logged in too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_REGISTER || requestCode == REQUEST_QUICK_LOGIN) && resultCode == RESULT_OK) {
            finishLogin(this);
        }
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

    @OnClick(R.id.tv_quick_login)
    public void onQuickLoginClick() {
        startActivityForResult(new Intent(this, QuickLoginActivity.class), REQUEST_QUICK_LOGIN);
    }

    @OnClick(R.id.tv_reset_password)
    public void onResetPasswordClick() {
        startActivity(new Intent(this, ForgetPasswdActivity.class));
    }

    @OnClick(R.id.iv_wx_login)
    public void onClick() {
        signInWithWeChat();
    }

    @Subscribe
    public void onWxLogin(Event.WxLoginEvent event) {
        wxLogin(this, event.code, loading, ivWxLogin);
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
                                finishLogin(LoginActivity.this);
                            }
                        }
                    });
        }
    }

    private static void finishLogin(Activity activity) {
        if (activity.getIntent().getBooleanExtra("is_from_splash", false)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.setResult(RESULT_OK);
        activity.finish();
    }
}
