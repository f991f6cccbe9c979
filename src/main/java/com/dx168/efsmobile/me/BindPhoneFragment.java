/*
 * Either binds a phone number to an account that has a WeChat login but no phone, or replaces an
 * account's existing number; onResume picks the mode from the user state. Text handlers keep three
 * validity flags, and updateConfirmBtn turns them into the confirm button's enabled state.
 * Requesting a code saves the request time in shared preferences, starts a 60-second countdown and
 * stores the returned token. Confirming sends that token with the new number and code; on success
 * it records the login, posts a LoginEvent and closes the activity. Requests are unsubscribed in
 * onPause, and the saved time lets a countdown resume on later visits.
 */
package com.dx168.efsmobile.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.nortevio.data.e.Server;
import com.nortevio.data.yg.SmsVerify;
import com.nortevio.data.yg.YgLogin;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.NetworkUtil;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.UrlUtil;
import com.belromex.library.provider.ApiFactory;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 类描述：更换或绑定手机
 */
public class BindPhoneFragment extends BaseFragment {

    @InjectView(R.id.ll_old_phone)
    LinearLayout mLlOldPhone;
    @InjectView(R.id.et_old_num)
    EditText mEtOldNum;
    @InjectView(R.id.et_new_num)
    EditText mEtNewNum;
    @InjectView(R.id.et_verification_code)
    EditText mEtVerifyCode;
    @InjectView(R.id.tv_get_verification_code)
    TextView mTvGetVerify;
    @InjectView(R.id.btn_confirm)
    Button mBtnConfirm;
    @InjectView(R.id.iv_clear_old_phone)
    ImageView mIvClearOldPhone;
    @InjectView(R.id.iv_clear_phone)
    ImageView mIvClearPhone;
    @InjectView(R.id.iv_clear_verify)
    ImageView mIvClearVerify;
    @InjectView(R.id.tv_bind_tip)
    TextView mTvBindTip;
    @InjectView(R.id.pb_loading)
    ProgressBar mPbLoading;

    private Context mContext;
    private static final String TAG = "BindPhoneFragment";

    private CountDownTimer mCountDownTimer;
    Subscription verifyCodeSubscription;
    Subscription resetSubscription;
    /**
     * Token from the last successful code request, sent as the first argument of the bind call;
     * nothing resets it afterwards.
     */
    private String mTokenID = "";

    private String mOldPhone;
    /**
     * Chooses the rule in updateConfirmBtn and the toast text in onConfirmClick; initView sets it
     * on each resume.
     */
    private boolean isBindPhone = false;
    /**
     * The text handlers set these flags to true when the trimmed field is non-empty; no format
     * check is made.
     */
    private boolean newNumValid = false;
    private boolean oldNumValid = false;
    private boolean codeValid = false;

    /**
     * Seconds left in the countdown, derived in initTimer from lastVarifCodeTime, the saved
     * request time in milliseconds.
     */
    private long varifCodeTime = 0;
    private long lastVarifCodeTime = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone, null, false);
        ButterKnife.inject(this, view);
        // Used for toasts, preferences and finish(); later code casts it to Activity.
        mContext = getActivity();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: initView sets isBindPhone before updateConfirmBtn reads it, and
        // enableWidget undoes a disableWidget left behind by a request cancelled in onPause.
        initView();
        enableWidget();
        updateConfirmBtn();
    }

    private void initView() {
        if (!UserHelper.getInstance(mContext).isLogin()) {
            ((Activity) mContext).finish();
        }

        if (!UserHelper.getInstance(mContext).hasWeixin() && !UserHelper.getInstance(mContext).hasUser()) {
            ((Activity) mContext).finish();
        }
        initTimer();
        // If the user has both a WeChat login and a phone, this branch sets bind mode and the
        // replace branch below then overrides it. If the user has neither, both branches are
        // skipped and isBindPhone keeps its earlier value.
        if (UserHelper.getInstance(mContext).hasWeixin() && !UserHelper.getInstance(mContext).hasPhone()) {
            initBindView();
            isBindPhone = true;
        }
        if (UserHelper.getInstance(mContext).hasPhone()) {
            initResetView();
            isBindPhone = false;
            mOldPhone = UserHelper.getInstance(mContext).getUser().getPhone();
            // Setting the old number fires onOldNumTextChange, which sets oldNumValid before
            // updateConfirmBtn runs.
            mEtOldNum.setText(mOldPhone);
        }
    }

    /**
     * Rebuilds the countdown from the saved request time. For example, a request saved 20 s ago
     * gives 60 - 20 = 40, so a 40,000 ms timer starts at once with the label disabled. A saved 0,
     * or the missing-key default, gives a large negative value, so an unstarted 60,000 ms timer
     * waits for the next code request.
     */
    private void initTimer() {
        // Cancelling first keeps two timers from writing to the same label after a resume.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        lastVarifCodeTime = SharedPreferenceUtil.getLong(mContext, "key_bind_varif_time", -1);
        varifCodeTime = 60 - (System.currentTimeMillis() - lastVarifCodeTime) / 1000;
        long timerLeft;
        if (varifCodeTime <= 0) {
            timerLeft = 1000 * 60;
        } else {
            timerLeft = varifCodeTime * 1000;
        }

        mCountDownTimer = new CountDownTimer(timerLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as 59.
                if (mTvGetVerify != null) mTvGetVerify.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                if (mTvGetVerify != null && mContext != null) {
                    mTvGetVerify.setText("获取验证码");
                    mTvGetVerify.setEnabled(true);
                    // Storing 0 marks the countdown as over, so the following initTimer builds an
                    // idle 60 s timer that only starts on the next code request.
                    SharedPreferenceUtil.saveLong(mContext, "key_bind_varif_time", 0);
                    initTimer();
                }
            }
        };

        if (varifCodeTime > 0) {
            mTvGetVerify.setEnabled(false);
            mCountDownTimer.start();
        }
    }

    /**
     * Replace mode shows the old-number row and the red warning text.
     */
    private void initResetView() {
        mLlOldPhone.setVisibility(View.VISIBLE);
        mEtNewNum.setHint("请输入新手机号");
        mTvBindTip.setText(R.string.replace_phone_tip);
        mTvBindTip.setText(R.string.replace_phone_tip);
        mTvBindTip.setTextColor(getResources().getColor(R.color.bind_phone_red));
        mBtnConfirm.setText("替换");
    }

    /**
     * Bind mode hides the old-number row, and updateConfirmBtn ignores oldNumValid in this mode.
     */
    private void initBindView() {
        mLlOldPhone.setVisibility(View.GONE);
        mEtNewNum.setHint("请输入手机号");
        mTvBindTip.setText(R.string.bind_phone_tip);
        mTvBindTip.setTextColor(getResources().getColor(R.color.bind_phone_tip));
        mBtnConfirm.setText("绑定");
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRequest();
    }


    /**
     * Cancelling stops further ticks on the label. The saved request time is kept, so initTimer
     * resumes the countdown the next time the view is shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * These text handlers run on every edit, including setText calls from the clear icons and
     * initView, and each one ends by recomputing the confirm button.
     */
    @OnTextChanged(R.id.et_verification_code)
    public void onVerificationTextChange(CharSequence text) {
        if (!TextUtils.isEmpty(text.toString().trim())) {
            codeValid = true;
            mIvClearVerify.setVisibility(View.VISIBLE);
        } else {
            codeValid = false;
            mIvClearVerify.setVisibility(View.GONE);
        }
        updateConfirmBtn();
    }

    @OnTextChanged(R.id.et_old_num)
    public void onOldNumTextChange(CharSequence text) {
        if (!TextUtils.isEmpty(text.toString().trim())) {
            oldNumValid = true;
        } else {
            oldNumValid = false;
        }
        updateConfirmBtn();
    }

    @OnTextChanged(R.id.et_new_num)
    public void onNewNumTextChange(CharSequence text) {
        if (!TextUtils.isEmpty(text.toString().trim())) {
            newNumValid = true;
            mIvClearPhone.setVisibility(View.VISIBLE);
        } else {
            newNumValid = false;
            mIvClearPhone.setVisibility(View.GONE);
        }
        updateConfirmBtn();
    }

    /**
     * Bind mode needs a new number and a code; replace mode also needs the old number. For
     * example, in replace mode with both numbers filled but the code empty, the button stays
     * disabled.
     */
    public void updateConfirmBtn() {
        if (isBindPhone) {
            if (newNumValid && codeValid) {
                mBtnConfirm.setEnabled(true);
            } else {
                mBtnConfirm.setEnabled(false);
            }
        } else {
            if (oldNumValid && newNumValid && codeValid) {
                mBtnConfirm.setEnabled(true);
            } else {
                mBtnConfirm.setEnabled(false);
            }
        }
    }

    @OnClick(R.id.iv_clear_phone)
    public void onClearPhoneClick() {
        mEtNewNum.setText("");
    }

    @OnClick(R.id.iv_clear_verify)
    public void onClearVVerifyClick() {
        mEtVerifyCode.setText("");
    }

    /**
     * Locks editing and shows the spinner while a request runs. It leaves the confirm button and
     * the old-number field as they are; callers disable the code label themselves.
     */
    private void disableWidget() {
        mIvClearVerify.setEnabled(false);
        mIvClearPhone.setEnabled(false);
        mIvClearOldPhone.setEnabled(false);
        mEtVerifyCode.setEnabled(false);
        mEtNewNum.setEnabled(false);
        mPbLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses disableWidget; the request callbacks and every resume call it.
     */
    private void enableWidget() {
        mIvClearVerify.setEnabled(true);
        mIvClearPhone.setEnabled(true);
        mIvClearOldPhone.setEnabled(true);
        mEtNewNum.setEnabled(true);
        mEtVerifyCode.setEnabled(true);
        mPbLoading.setVisibility(View.GONE);
    }

    /**
     * Checks run in order: network first, then a non-empty trimmed new number; only when both pass
     * is a request sent.
     */
    @OnClick(R.id.tv_get_verification_code)
    public void onGetVerificationCodeClick() {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtil.getInstance().showToast("无法连接网络,请检查当前网络设置");
        } else if (TextUtils.isEmpty(mEtNewNum.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("请输入手机号");
        } else {
            // The time is saved before the request is sent, so leaving and reopening the screen
            // resumes the countdown even if no reply arrives.
            SharedPreferenceUtil.saveLong(mContext, "key_bind_varif_time", System.currentTimeMillis());
            // Starts the timer last built by initTimer, which is normally the idle 60 s one.
            mCountDownTimer.start();
            disableWidget();
            mTvGetVerify.setEnabled(false);
            Observer<SmsVerify> observer = new Observer<SmsVerify>() {
                @Override
                public void onCompleted() {
                    enableWidget();
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.getInstance().showToast("验证码发送失败");
                    if (BindPhoneFragment.this != null) {
                        enableWidget();
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }

                        mTvGetVerify.setText("获取验证码");
                        mTvGetVerify.setEnabled(true);
                        // Zero makes the next initTimer build an unstarted timer instead of
                        // resuming this countdown.
                        SharedPreferenceUtil.saveLong(mContext, "key_bind_varif_time", 0);

                        Log.e(TAG, "onError: " + e.getMessage());
                    }
                }

                @Override
                public void onNext(SmsVerify result) {
                    if (mContext != null) {
                        enableWidget();
                        if (result.isSuccess()) {
                            // Kept for the bind request in onConfirmClick.
                            mTokenID = result.data.token.id;
                            ToastUtil.getInstance().showToast(mContext.getString(R.string.varif_code_send));
                        } else {
                            // No code was sent, so the button is freed as the countdown's end frees it.
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                                // Calling onFinish directly reuses its label reset, saved-time
                                // clear and timer rebuild.
                                mCountDownTimer.onFinish();
                            }
                            ToastUtil.getInstance().showToast(result.getMessage());
                        }
                    }
                }
            };

            // observeOn delivers the callbacks on the main thread so they can touch views; the
            // stored Subscription lets cancelRequest stop them in onPause.
            verifyCodeSubscription = ApiFactory.getSmsVerifyApi()
                    .getVerifyWithBindPhone("http://sms.referer.nocaptchacode", mEtNewNum.getText().toString(), "test", "3599606",
                            "" + Util.getSid(getActivity()), false, true, UserHelper.getInstance(mContext).getBrokerCode())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }


    /**
     * The first failing check shows its toast and stops. Checks run in this order: network, new
     * number, code, then, in replace mode only, a new number equal to the old one.
     */
    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtil.getInstance().showToast("无法连接网络,请检查当前网络设置");
        } else if (TextUtils.isEmpty(mEtNewNum.getText().toString().trim())) {
            if (isBindPhone) {
                ToastUtil.getInstance().showToast("请输入手机号");
            } else {
                ToastUtil.getInstance().showToast("请输入新手机号");
            }
        } else if (TextUtils.isEmpty(mEtVerifyCode.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("请输入验证码");
        } else if (!isBindPhone
                && TextUtils.equals(mEtNewNum.getText().toString().trim(), mOldPhone)) {
            ToastUtil.getInstance().showToast("请输入一个新的手机号");
        } else {
            disableWidget();
            Observer<YgLogin> observer = new Observer<YgLogin>() {
                @Override
                public void onCompleted() {
                    enableWidget();
                }

                @Override
                public void onError(Throwable e) {
                    if (BindPhoneFragment.this != null) {
                        enableWidget();

                        // Clearing the code fires onVerificationTextChange, which disables the
                        // confirm button until a code is entered again.
                        mEtVerifyCode.setText("");
                        ToastUtil.getInstance().showToast("绑定失败");

                        Log.e(TAG, "onError: " + e.getMessage());
                    }
                }

                @Override
                public void onNext(YgLogin result) {
                    if (mContext != null) {
                        enableWidget();

                        // The server message is shown for both success and failure.
                        ToastUtil.getInstance().showToast(result.msg);
                        if (result.isSuccess()) {
                            // On success the reply is stored as the login and LoginEvent(true) is
                            // posted for other screens. Chat settings then load if enabled, and
                            // the screen closes.
                            LoginActivity.loginSuccess(mContext, result);
                            BusProvider.getInstance().post(new Event.LoginEvent(true));
                            if (Util.isShowChat(getActivity())) {
                                Util.getChatConfig(getActivity());
                            }
                            ((Activity) mContext).finish();
                        }
                    }
                }
            };

            // Sends mTokenID from the code request; if no code was requested successfully, it
            // still holds its initial value. The number and code are trimmed here, matching the
            // checks above.
            resetSubscription = ApiFactory.getUserCenterApiWithToken()
                    .wxBindPhone(mTokenID, UserHelper.getInstance(mContext).getWeixin().getUnionid(),
                            mEtNewNum.getText().toString().trim(),
                            mEtVerifyCode.getText().toString().trim(),
                            UserHelper.getInstance(mContext).getBrokerCode(),
                            UrlUtil.getLastPackageName(getActivity()),
                            "android", ""+Server.YG.serverId, "" + Util.getReferer(getActivity()), "" + Util.getSid(getActivity()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    /**
     * Unsubscribing stops the callbacks, so a request cut off here never re-enables the widgets;
     * the enableWidget call in onResume covers that.
     */
    public void cancelRequest() {
        if (verifyCodeSubscription != null) {
            verifyCodeSubscription.unsubscribe();
        }

        if (resetSubscription != null) {
            resetSubscription.unsubscribe();
        }
    }
}
