/*
 * Registers a phone user in two steps: the phone number gets an SMS code, and that code is then
 * sent along with the phone, the password and the token id from the send. Asking for a code
 * disables its button and runs a 60 second countdown, and the button comes back when the countdown
 * ends or the send fails. A successful registration logs the user in through
 * LoginActivity.onLoggedIn and ends with RESULT_OK, which a login screen that opened this one
 * reads as a login.
 */
package com.dx168.efsmobile.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.utils.Util;
import com.nortevio.data.e.Server;
import com.nortevio.data.yg.SmsVerify;
import com.nortevio.data.yg.YgLogin;
import com.nortevio.tools.UserHelper;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * A new user: the phone, the SMS code sent to it and a password. The user is logged in once
 * registered (RESULT_OK).
 */
public class RegisterActivity extends MeActivity {

    @InjectView(R.id.et_account)
    EditText account;
    @InjectView(R.id.et_verification_code)
    TextView getVerificationCode;
    @InjectView(R.id.verificationCode)
    EditText verificationCode;
    @InjectView(R.id.btn_confirm)
    Button confirmBtn;
    @InjectView(R.id.pb_loading)
    ProgressBar loading;
    @InjectView(R.id.iv_clear_account)
    ImageView clearPhoneNumber;
    @InjectView(R.id.iv_clear_pd)
    ImageView clearPassword;

    /**
     * Looked up by hand after setContentView rather than injected; it is used for both the clear
     * button and the register call.
     */
    private EditText password;
    /**
     * Token id of the last code sent, which goes with the code to the register call.
     */
    private String tokenId = "";
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        password = (EditText) findViewById(R.id.et_password);
        // Sixty seconds, one tick per second; the button stays disabled until onFinish.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining milliseconds are cut down to whole seconds, so 45300 ms shows 45.
                getVerificationCode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Also called directly when a send fails, to bring the button back at once.
                getVerificationCode.setText(R.string.get_verification_code);
                getVerificationCode.setEnabled(true);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks, which would otherwise write to views that are released when the screen
        // is destroyed.
        countDownTimer.cancel();
    }

    @OnTextChanged(R.id.et_account)
    public void onAccountTextChange(CharSequence text) {
        clearPhoneNumber.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @OnTextChanged(R.id.verificationCode)
    public void onVerificationTextChange(CharSequence text) {
        // The confirm button can be pressed only while a code has been typed.
        confirmBtn.setEnabled(!TextUtils.isEmpty(text));
    }

    @OnClick(R.id.iv_clear_account)
    public void onClearPhoneNumberClick() {
        account.setText("");
    }

    @OnClick(R.id.iv_clear_pd)
    public void onClearPasswordClick() {
        password.setText("");
    }

    /**
     * Goes over to the login screen and closes this one.
     */
    @OnClick(R.id.tv_register)
    public void onRegisterClick() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @OnClick(R.id.tv_quick_login)
    public void onQuickLoginClick() {
        // Opens the quick login screen while keeping this one open.
        startActivity(new Intent(this, QuickLoginActivity.class));
    }

    @OnClick(R.id.et_verification_code)
    public void onGetVerificationCodeClick() {
        String phone = account.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.getInstance().showToast(getString(R.string.phone_hint));
            return;
        }
        // The button is disabled and the countdown started before the request, so repeated taps
        // cannot send again while a request is running.
        getVerificationCode.setEnabled(false);
        countDownTimer.start();
        ApiFactory.getSmsVerifyApi()
                .getVerifyWithRegister("http://sms.referer.nocaptchacode", phone, "register", "3599606",
                        "" + Util.getSid(this), false, true, UserHelper.getInstance(this).getBrokerCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SmsVerify>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The countdown is cancelled first, so it does not tick on after the
                        // button has come back.
                        countDownTimer.cancel();
                        // The views may already be released if the answer arrives after the screen
                        // was destroyed.
                        if (getVerificationCode != null) {
                            countDownTimer.onFinish();
                        }
                        ToastUtil.getInstance().showToast("验证码发送失败");
                    }

                    @Override
                    public void onNext(SmsVerify result) {
                        if (result.isSuccess()) {
                            // Only a successful send replaces the token id that is used for
                            // registering.
                            tokenId = result.data.token.id;
                            ToastUtil.getInstance().showToast(getString(R.string.varif_code_send));
                        } else {
                            countDownTimer.cancel();
                            if (getVerificationCode != null) {
                                countDownTimer.onFinish();
                            }
                            ToastUtil.getInstance().showToast(result.getMessage());
                        }
                    }
                });
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        String phone = account.getText().toString().trim();
        String code = verificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.getInstance().showToast(getString(R.string.phone_hint));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.getInstance().showToast(getString(R.string.verification_code_hint));
        } else if (TextUtils.isEmpty(password.getText())) {
            ToastUtil.getInstance().showToast(getString(R.string.password_hint));
        } else {
            // The register call carries the token id of the latest successful send, which the code
            // typed by the user must match.
            ApiFactory.getUserCenterApi().register(tokenId, phone, code, password.getText().toString(), "" + Server.YG.serverId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MeRequest<YgLogin>(loading, confirmBtn) {
                        @Override
                        protected void onResult(YgLogin result) {
                            ToastUtil.getInstance().showToast(result.msg);
                            if (result.isSuccess()) {
                                LoginActivity.onLoggedIn(RegisterActivity.this, result);
                                // LoginActivity's onActivityResult, and a forwarding
                                // QuickLoginActivity, read RESULT_OK as a completed login.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
        }
    }
}
