/*
 * Second step of password recovery. It receives the mobile number, trade account and token as
 * arguments, sends an SMS code, and resets the password with that code. A 60-second cooldown for
 * requesting codes is stored in SharedPreferences under "varifCodeTime", so reopening the fragment
 * resumes it. A java.util.Timer counts down off the UI thread and posts label updates back. A
 * successful SMS request stores tokenID, which resetPassword sends together with the token, code
 * and new password. On success, control passes to pushResetPasswordSucessedFragment.
 */
package com.dx168.efsmobile.trade.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.nortevio.data.yg.SmsVerify;
import com.nortevio.data.yg.UserResult;
import com.nortevio.tools.SharedPreferenceUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.belromex.library.provider.ApiFactory;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 重置密码
 */
public class ForgetResetFragment extends BaseFragment {

    /**
     * Argument keys read in initArgsAndPrefrences; callers must put these into the fragment's
     * Bundle.
     */
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String TRADE_ACCOUNT = "trade_account";
    public static final String TOKEN = "token";

    @InjectView(R.id.verification_code_text)
    EditText verificationCodeText;
    @InjectView(R.id.new_password_edit_text)
    EditText newPasswordEditText;
    @InjectView(R.id.new_password_edit_text_confirm)
    EditText newPasswordEditTextConfirm;
    @InjectView(R.id.confirm_text_view)
    TextView confirmTextView;
    @InjectView(R.id.user_mobile_number_text)
    TextView userMobileNumberText;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoading;
    @InjectView(R.id.verification_code_btn)
    TextView verificationCodeBtn;
    @InjectView(R.id.iv_clear_new_password)
    ImageView newPasswordClearImage;
    @InjectView(R.id.iv_clear_verification_code)
    ImageView verificationCodeClearImage;
    @InjectView(R.id.iv_clear_password_confirm)
    ImageView passwordConfirmClearImage;

    private Context context;
    private String password;
    private String varifCode;
    /**
     * Each of these three flags is true while its field is non-empty; the confirm button is
     * enabled only when all three are true.
     */
    private boolean passwordValid = false;
    private boolean passwordTwiceValid = false;
    private boolean identificationValid = false;
    private String mobileNumber = "";
    private String tradeAccount = "";
    private String token = "";
    /**
     * Stays empty until getVerification succeeds; resetPassword sends it, so a code should be
     * requested before confirming.
     */
    private String tokenID = "";
    private Timer timer;
    /**
     * Seconds left in the cooldown; it is written both by the timer thread and by the UI thread.
     */
    private long varifCodeTime = 0;
    private Subscription subscription;
    private long lastVarifCodeTime = 0;
    /**
     * Once a countdown has been shown, the enabled button reads "reget" instead of "get".
     */
    private boolean hasvarifed = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgsAndPrefrences();
    }

    private void initArgsAndPrefrences() {
        // getArguments must return a Bundle here, or this throws a NullPointerException.
        Bundle bundle = getArguments();
        mobileNumber = bundle.getString(MOBILE_NUMBER);
        tradeAccount = bundle.getString(TRADE_ACCOUNT);
        token = bundle.getString(TOKEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_forget_reset, null, false);
        ButterKnife.inject(this, view);
        context = getActivity();
        initViews();
        return view;
    }

    private void initViews() {
        // Removing the key listener makes the field display-only.
        userMobileNumberText.setKeyListener(null);
        // The number is masked by keeping the first 3 characters and everything from index 7, e.g.
        // "12345678901" becomes "123****8901". Only numbers longer than 8 characters are masked.
        if (mobileNumber != null && mobileNumber.length() > 8) {
            userMobileNumberText.setText(mobileNumber.substring(0, 3) + "****" + mobileNumber.substring(7, mobileNumber.length()));
        }
        // The default -1 (never saved) and the saved 0 both make the difference roughly the
        // current epoch time, so varifCodeTime comes out hugely negative and the button is
        // enabled. If the last request was 25 s ago, 60 - 25 = 35 and the countdown resumes at 35.
        lastVarifCodeTime = SharedPreferenceUtil.getLong(context, "varifCodeTime", -1);
        varifCodeTime = 60 - (System.currentTimeMillis() - lastVarifCodeTime) / 1000;
        updateVerificationCodeBtn(varifCodeTime);
        // The timer starts only for 1..60 seconds; its zero delay makes the first tick decrement
        // at once, so 35 shows briefly and then 34.
        if (varifCodeTime > 0 && varifCodeTime <= 60) {
            timer = new Timer();
            timer.schedule(new MyTimerTask(), 0, 1000);
        }
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread. When the count reaches 0, the stored time is reset to 0 so
            // the next open computes a negative value and starts enabled.
            varifCodeTime--;
            if (varifCodeTime <= 0) {
                SharedPreferenceUtil.saveLong(context, "varifCodeTime", 0);
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (verificationCodeBtn != null) {
                        updateVerificationCodeBtn(varifCodeTime);
                    }
                }
            });
        }
    }

    private void updateVerificationCodeBtn(long time) {
        // In range, the button is disabled and shows "reget (N s)" on gray. Otherwise the count is
        // forced to 0, the button is enabled and red, and the timer is cancelled, which is what
        // ends each countdown.
        if (time > 0 && time <= 60) {
            verificationCodeBtn.setClickable(false);
            varifCodeTime = time;
            verificationCodeBtn.setText(context.getString(R.string.reget_verification_code)
                    + "（" + varifCodeTime + context.getString(R.string.second_s) + "）");
            verificationCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.color.reset_password_little_gray_bg));
            if (!hasvarifed) {
                hasvarifed = true;
            }
        } else {
            varifCodeTime = 0;
            verificationCodeBtn.setClickable(true);
            if (hasvarifed) {
                verificationCodeBtn.setText(getString(R.string.reget_verification_code));
            } else {
                verificationCodeBtn.setText(getString(R.string.get_verification_code));
            }
            verificationCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.color.home_login_red));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    @OnTextChanged(R.id.verification_code_text)
    public void onIdentificationTextChanged(CharSequence text) {
        if (!TextUtils.isEmpty(text.toString())) {
            identificationValid = true;
            verificationCodeClearImage.setVisibility(View.VISIBLE);
        } else {
            identificationValid = false;
            verificationCodeClearImage.setVisibility(View.GONE);
        }
        // Each of the three text-change handlers recomputes the same three-way condition.
        updateNextStep(identificationValid && passwordValid && passwordTwiceValid);
    }

    @OnTextChanged(R.id.new_password_edit_text)
    public void onPasswordTextChanged(CharSequence text) {
        if (!TextUtils.isEmpty(text.toString())) {
            passwordValid = true;
            newPasswordClearImage.setVisibility(View.VISIBLE);
        } else {
            passwordValid = false;
            newPasswordClearImage.setVisibility(View.GONE);
        }
        updateNextStep(identificationValid && passwordValid && passwordTwiceValid);
    }

    @OnTextChanged(R.id.new_password_edit_text_confirm)
    public void onPasswordConfirmTextChanged(CharSequence text) {
        if (!TextUtils.isEmpty(text.toString())) {
            passwordTwiceValid = true;
            passwordConfirmClearImage.setVisibility(View.VISIBLE);
        } else {
            passwordTwiceValid = false;
            passwordConfirmClearImage.setVisibility(View.GONE);
        }
        updateNextStep(identificationValid && passwordValid && passwordTwiceValid);
    }

    private void updateNextStep(boolean valid) {
        if (valid) {
            confirmTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_blue));
        } else {
            confirmTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_disable));
        }
        // Unlike ForgetCheckFragment, the clickable state follows validity here as well as the
        // background.
        confirmTextView.setClickable(valid);
    }

    /*--------------------点击事件------------------*/
    @OnClick({R.id.verification_code_btn, R.id.confirm_text_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verification_code_btn:
                // Records the request time in the field and in preferences before starting the
                // 60-second timer, so a recreated fragment resumes the cooldown. The SMS request
                // is sent after that.
                verificationCodeBtn.setClickable(false);
                lastVarifCodeTime = System.currentTimeMillis();
                SharedPreferenceUtil.saveLong(context, "varifCodeTime", System.currentTimeMillis());
                varifCodeTime = 60;
                updateVerificationCodeBtn(varifCodeTime);
                timer = new Timer();
                timer.schedule(new MyTimerTask(), 0, 1000);
                getVerification(mobileNumber);
                break;
            case R.id.confirm_text_view:
                // Values are read untrimmed; checkPasswordAndVarifCode only uses trim to reject
                // whitespace-only input.
                password = newPasswordEditText.getText().toString();
                String passwordConfirm = newPasswordEditTextConfirm.getText().toString();
                varifCode = verificationCodeText.getText().toString();
                if (!checkPasswordAndVarifCode(password, passwordConfirm, varifCode)) {
                    return;
                }
                resetPassword();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_clear_verification_code)
    public void onClearVerificationCodeClick() {
        verificationCodeText.setText("");
    }

    @OnClick(R.id.iv_clear_new_password)
    public void onClearNewPassword() {
        newPasswordEditText.setText("");
    }

    @OnClick(R.id.iv_clear_password_confirm)
    public void onClearPasswordConfirmClick() {
        newPasswordEditTextConfirm.setText("");
    }

    /*--------------------处理请求------------------*/
    private void resetPassword() {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(confirmTextView.getWindowToken(), 0);
        pbLoading.setVisibility(View.VISIBLE);
        Log.i("okhttp", "resetPassword");
        // Kept in subscription so onDestroy can unsubscribe; token comes from the arguments and
        // tokenID from the SMS response.
        subscription = ApiFactory.getUserCenterApi().resetPassword(token, varifCode, password, tokenID)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.getInstance().showToast(e.getMessage());
                if (pbLoading != null) {
                    pbLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNext(UserResult result) {
                if (pbLoading != null) {
                    pbLoading.setVisibility(View.GONE);
                }
                if (result.isSuccess()) {
                    ToastUtil.getInstance().showToast(context.getString(R.string.reset_password_success));
                    ((ForgetPasswdActivity) context).pushResetPasswordSucessedFragment(mobileNumber);
                } else {
                    ToastUtil.getInstance().showToast(result.msg);
                }
            }
        });
    }

    /**
     * Checks in order: code, password, confirmation (each rejected when empty or whitespace-only),
     * then equality, then length 6..10. For example, "abc12" with a matching confirmation fails
     * only on length. Only the final branch returns true; result stays false.
     */
    private boolean checkPasswordAndVarifCode(String password, String passwordConfirm, String varifCode) {
        boolean result = false;
        if (TextUtils.isEmpty(varifCode) || TextUtils.isEmpty(varifCode.trim())) {
            ToastUtil.getInstance().showToast(context.getString(R.string.varif_code_empty));
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password.trim())) {
            ToastUtil.getInstance().showToast(context.getString(R.string.password_empty));
        } else if (TextUtils.isEmpty(passwordConfirm) || TextUtils.isEmpty(passwordConfirm.trim())) {
            ToastUtil.getInstance().showToast(context.getString(R.string.confirm_password_empty));
        } else if (!password.equals(passwordConfirm)) {
            ToastUtil.getInstance().showToast(context.getString(R.string.unsame_password));
        } else if (password.length() > 10 || password.length() < 6) {
            ToastUtil.getInstance().showToast(context.getString(R.string.password_length_six_ten));
        } else {
            return true;
        }
        return result;
    }

    private void getVerification(String phone) {
        // Apart from the phone, every argument is a fixed literal. This subscription is not
        // stored, so onDestroy does not cancel it.
        ApiFactory.getSmsVerifyApi().getVerifyWithReset("http://sms.referer.nocaptchacode", phone, "test", "2308", false, false)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SmsVerify>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.getInstance().showToast(e.getMessage());
            }

            @Override
            public void onNext(SmsVerify result) {
                // On success, the token id is kept for resetPassword; on failure, the server
                // message is shown.
                if (context != null) {
                    if (result.isSuccess()) {
                        tokenID = result.data.token.id;
                        ToastUtil.getInstance().showToast(context.getString(R.string.varif_code_send));
                    } else {
                        ToastUtil.getInstance().showToast(result.getMessage());
                    }
                }
            }
        });
    }
}
