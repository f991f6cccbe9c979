/*
 * Runs a trading-account login screen. It checks the account and password fields to colour the
 * confirm button, then sends a login request through TradeApi. The result comes back through a
 * packet listener registered on the shared TradeProxy, not through the Rx observer. Listeners are
 * added in onViewCreated and removed in onDestroyView, so login and connection events reach the
 * fragment only while its view exists. On success it stores the token, loads market status and
 * config, posts a TradeLoginEvent and finishes the activity. On failure it re-enables the inputs
 * and shows feedback for numeric error codes.
 */
package com.dx168.efsmobile.trade.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.nortevio.data.yg.TradeAccount;
import com.nortevio.socketConnection.listener.ConnectionListener;
import com.nortevio.socketConnection.network.SocketConnection;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.NetworkUtil;
import com.nortevio.tools.UserHelper;
import com.nortevio.tracker.LogData;
import com.nortevio.tracker.Tracker;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxApplication;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.util.Feedback;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.TradeSubscriber;
import com.dx168.trade.listener.LoginListener;
import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.StatusCode;
import com.dx168.trade.model.gg.TradeConfig;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TradeLoginFragment extends BaseFragment {

    private static final String TAG = "TradeLoginFragment";

    private Context context;
    /**
     * When true, the account field counts as valid even when it is empty.
     */
    private boolean hasTradeAccount = false;

    @InjectView(R.id.et_account) EditText account;
    @InjectView(R.id.tv_reset_password) TextView resetPassword;
    @InjectView(R.id.et_password) EditText password;
    @InjectView(R.id.pb_loading) ProgressBar loading;
    @InjectView(R.id.btn_confirm) Button confirmBtn;
    @InjectView(R.id.iv_clear) ImageView clearPhoneNumber;

    /**
     * Kept in a field so the same instance can be removed from TradeProxy in onDestroyView.
     */
    TradeConnectionListener tradeConnectionListener;
    /**
     * The two flags are combined only to pick the confirm button's background. onConfirmClick
     * checks the fields again itself.
     */
    private boolean accountValid = false;
    private boolean passwordValid = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_trade_login, container, false);
        ButterKnife.inject(this, mainView);
        context = getActivity();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //进入时若已有登录令牌先注销
        if (TradeHelper.hasLoginToken(getActivity())){
            TradeHelper.tradeSignOut(getActivity());
        }
        // This is computed before the account text is set below, because that setText fires
        // onAccountTextChange, which reads the flag.
        hasTradeAccount = UserHelper.getInstance(context).isLogin() && UserHelper.getInstance(context).isTradeAccount();
        registerConnectionListener();

        // A saved login account wins. Otherwise the first listed account whose type is 14 or 10 is
        // used. If neither exists, the field stays empty.
        String loginAccount = TradeHelper.getLoginAccount(getActivity());
        if (!TextUtils.isEmpty(loginAccount)) {
            account.setText(loginAccount);
        } else {
            TradeAccount tradeAccountTemp = UserHelper.getInstance(context).getTradeAccount();
            if (tradeAccountTemp != null && tradeAccountTemp.getTradeAccountList() != null){
                for (TradeAccount tradeAccount : tradeAccountTemp.getTradeAccountList()){
                    if (tradeAccount.getType() == 14 || tradeAccount.getType() == 10){
                        // The empty-string concatenation turns the account value into text
                        // whatever its type.
                        account.setText("" + tradeAccount.getAccount());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);

        // Leaving the screen while the user is not logged in clears dxSign and broadcasts a
        // LogoutEvent.
        if(!UserHelper.getInstance(getActivity()).isLogin()) {
            DxApplication application = (DxApplication) getActivity().getApplication();
            DxApplication.dxSign = "";
            BusProvider.getInstance().post(new com.dx168.efsmobile.me.Event.LogoutEvent());
        }
        // This runs after the views are reset, so late login or connection events no longer reach
        // this fragment.
        unregisterConnectionListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inputs are re-enabled on every resume, so they are usable again even if a login left
        // them disabled.
        enableWidget();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only the background changes; the button stays clickable in both states.
     */
    private void updateConfirmBtn(boolean enable) {
        if (enable) {
            confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_blue));
        } else {
            confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_disable));
        }
    }

    @OnTextChanged(R.id.et_password)
    public void onPasswordTextChange(CharSequence s) {
        // Whitespace-only input counts as empty; for example, "  " trims to "" and makes the
        // password invalid.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            passwordValid = true;
        } else {
            passwordValid = false;
        }
        updateConfirmBtn(accountValid && passwordValid);
    }

    @OnTextChanged(R.id.et_account)
    public void onAccountTextChange(CharSequence s) {
        // The clear icon is shown exactly when the account counts as valid.
        if (hasTradeAccount || !TextUtils.isEmpty(s.toString().trim())) {
            clearPhoneNumber.setVisibility(View.VISIBLE);
            accountValid = true;
        } else {
            clearPhoneNumber.setVisibility(View.GONE);
            accountValid = false;
        }
        updateConfirmBtn(accountValid && passwordValid);
    }

    @OnClick(R.id.tv_reset_password)
    public void onResetPasswordClick() {
        // Request code 1 is passed, but onActivityResult tests only the result code.
        startActivityForResult(new Intent(context, ForgetPasswdActivity.class),1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account field is filled only when the result code is 1 and the "tradeAccount" extra
        // is non-empty.
        if(resultCode==1){
           String tradeAccount= data.getStringExtra("tradeAccount");
            if(!TextUtils.isEmpty(tradeAccount)){
                account.setText(tradeAccount);
            }
        }
    }

    @OnClick(R.id.iv_clear)
    public void onClearPhoneNumberClick() {
        // setText fires onAccountTextChange, which hides the clear icon and marks the account
        // invalid unless hasTradeAccount is set.
        account.setText("");
    }


    @OnClick(R.id.tv_call)
    public void call(){
        // ACTION_CALL places the call directly instead of opening the dialer, which Android allows
        // only with the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "400-555-0100");
        intent.setData(data);
        startActivity(intent);
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // The checks run in order: network, then account, then password. The first one that fails
        // stops the submit. Widgets are disabled before the request so the form cannot be sent
        // twice.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.getInstance().showToast("无法连接网络,请检查当前网络设置");
            return;
        }
        if (TextUtils.isEmpty(account.getText().toString().trim())) {
            account.setError("请输入交易账号");
            return;
        }
        if (TextUtils.isEmpty(password.getText().toString().trim())) {
            password.setError("请输入交易密码");
            return;
        }
        disableWidget();
        loginTradeAccount();
    }

    /**
     * Both requests are retried up to two more times after an error. Failures are only logged. The
     * market status is fetched but not used, and the config is stored only when it reports
     * success.
     */
    private void onLoginSuccess() {

        TradeApi.getMarketStatus().retry(2L).subscribe(new TradeSubscriber<MarketStatus>() {
            @Override
            public void onError(TradeException e) {
                Log.d(TAG, e.msg);
            }

            @Override
            public void onNext(MarketStatus marketStatus) {
            }
        });

        TradeApi.getConfig().retry(2L).subscribe(new TradeSubscriber<TradeConfig>() {
            @Override
            public void onError(TradeException e) {
                Log.d(TAG, e.msg);
            }

            @Override
            public void onNext(TradeConfig tradeConfig) {
                if (tradeConfig.isSuccess()) {
                    TradeHelper.setOnlineTradeConfig(context, tradeConfig);
                }
            }
        });
    }



    /**
     * Login outcomes arrive here from TradeProxy. On a re-login the token is not saved again and
     * saved login info is not cleared on failure.
     */
    LoginListener loginListener = new LoginListener() {
        @Override
        public void onProcess(Result result, boolean isReLogin) {
            if(result.state == StatusCode.SUCCESS.getId()){
               TradeProxy.getInstance().setAuthed(true);
                if(!isReLogin){
                    TradeHelper.saveLoginToken(context, ((LoginResult)result).token);
                    TradeHelper.setLoginType(context, 1);
                }
                onLoginSuccess();
                doHandle();
            }else if(result.state == StatusCode.KICKED_OFF.getId()){
                onSocketDisconnected("");
            }else{
                onSocketDisconnected("" + result.state);
                if(!isReLogin){
                    TradeHelper.clearLoginInfo(context);
                }
            }
        }

        @Override
        public void onFailure() {
        }
    };

    /**
     * A fresh weak-referencing listener is made on each registration, and the field is replaced to
     * match.
     */
    private void registerConnectionListener() {
        tradeConnectionListener = new TradeConnectionListener(this);
        TradeProxy.getInstance().addConnectionListener(tradeConnectionListener);
        TradeProxy.getInstance().addPacketListener(loginListener);
    }

    private void unregisterConnectionListener() {
        TradeProxy.getInstance().removeConnectionListener(tradeConnectionListener);
        TradeProxy.getInstance().removePacketListener(loginListener);
    }

    private void onSocketConnected() {
    }

    /**
     * Posting to the view moves handleTradeLogin onto the main thread. If the view is already
     * gone, the result is dropped.
     */
    private void doHandle() {
        if(this == null || getView() == null){
            return;
        }
        getView().post(new Runnable() {
            @Override
            public void run() {
                handleTradeLogin(true,"");
            }
        });
    }

    /**
     * msg is later parsed as an error code. For example, state 5 arrives as "5" and is looked up
     * in Feedback.
     */
    private void onSocketDisconnected(final String msg) {
        if(this == null || getView() == null){
            return;
        }
        getView().post(new Runnable() {
            @Override
            public void run() {
                handleTradeLogin(false,msg);
            }
        });
    }

    /**
     * The token is cleared before the request so a stale one is not reused. The account is trimmed
     * but the password is sent exactly as typed.
     */
    private void loginTradeAccount() {
        Tracker.getInstance(getActivity())
                .addLog(new LogData.Builder(getActivity())
                        .eventNew("EFS_JY_YG","粤贵交易")
                        .withDescribe("login"));
        String accountStr = account.getText().toString().trim();
        TradeHelper.clearLoginToken(getActivity());

        Parameter.LoginParamter paramter = new Parameter.LoginParamter();
        paramter.traderId = accountStr;
        paramter.tradePassword = password.getText().toString();
        // usertype is fixed at 1, matching the login type saved on success.
        paramter.usertype = 1;

        // 登录结果由 loginListener 处理
        Observable<LoginResult> observable = TradeApi.login(paramter);
        // The request runs on the io scheduler. The observer's callbacks are empty, so errors from
        // this stream produce no feedback here.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LoginResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(LoginResult loginResult) {
            }
        });
    }


    /**
     * Both branches re-enable the widgets and post a TradeLoginEvent. Success also sets the
     * SUCCESS flag, shows a toast and finishes the activity.
     */
    private void handleTradeLogin(boolean success, String msg) {
        if (success) {
            enableWidget();
            UserHelper.getInstance(context).putBoolean(UserHelper.SUCCESS, true);
            ToastUtil.getInstance().showToast("登录成功");
            BusProvider.getInstance().post(new com.dx168.efsmobile.trade.Event.TradeLoginEvent(true));
            getActivity().finish();
        } else {
            enableWidget();
            try{
                // A non-numeric msg such as "" or "网络异常" throws NumberFormatException, which is
                // caught, so no toast is shown.
                int code = Integer.parseInt(msg);
                ToastUtil.getInstance().showToast(Feedback.query(code));
            }catch(Exception e){
            }
            BusProvider.getInstance().post(new com.dx168.efsmobile.trade.Event.TradeLoginEvent(false));
        }
    }

    /**
     * This runs at once, while enableWidget posts to the view's queue. Both swallow any exception
     * thrown while changing the widgets.
     */
    private void disableWidget() {
        if(this == null || getView() == null){
            return;
        }
        try{
            account.setEnabled(false);
            password.setEnabled(false);
            resetPassword.setClickable(false);
            confirmBtn.setClickable(false);
            clearPhoneNumber.setClickable(false);
            loading.setVisibility(View.VISIBLE);
        }catch(Exception e){

        }
    }

    private void enableWidget() {
        if(this == null || getView() == null){
            return;
        }
        getView().post(new Runnable() {
            @Override
            public void run() {
                try{
                    account.setEnabled(true);
                    password.setEnabled(true);
                    resetPassword.setClickable(true);
                    confirmBtn.setClickable(true);
                    clearPhoneNumber.setClickable(true);
                    loading.setVisibility(View.GONE);
                }catch(Exception e){

                }
            }
        });

    }


    /**
     * Static with a WeakReference so TradeProxy's listener list does not keep the fragment alive.
     * Closed and failed connections go to the failure path; connect and reconnect events cause no
     * visible change.
     */
    private static class TradeConnectionListener implements ConnectionListener {

        private WeakReference<TradeLoginFragment> tradeLoginFragmentReference;

        public TradeConnectionListener(TradeLoginFragment tradeLoginFragment) {
            this.tradeLoginFragmentReference = new WeakReference<TradeLoginFragment>(tradeLoginFragment);
        }

        @Override
        public void connected(SocketConnection connection) {
            TradeLoginFragment tradeLoginFragment = tradeLoginFragmentReference.get();
            if (tradeLoginFragment != null) {
                tradeLoginFragment.onSocketConnected();
            }
        }

        @Override
        public void connectionClosed() {
            TradeLoginFragment tradeLoginFragment = tradeLoginFragmentReference.get();
            if (tradeLoginFragment != null) {
                tradeLoginFragment.onSocketDisconnected("");
            }
        }

        @Override
        public void connectionError(Exception e) {
            TradeLoginFragment tradeLoginFragment = tradeLoginFragmentReference.get();
            if (tradeLoginFragment != null) {
                // This message is not numeric, so handleTradeLogin shows no toast for it and only
                // posts the failure event.
                tradeLoginFragment.onSocketDisconnected("网络异常");
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
        }
    }

}
