/*
 * Shows a 5-second countdown after a successful reset, then finishes the host ForgetPasswdActivity
 * with result code 1 and the mobile number in the "mobileNumber" extra. A java.util.Timer ticks
 * every second on a background thread and posts each decrement to the UI thread, where
 * updateVerificationCodeBtn updates the label or closes at zero. Pressing back runs the same close
 * path at once through handleBack.
 */
package com.dx168.efsmobile.trade.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码成功
 */
public class ForgetResetSucessedFragment extends BaseFragment {

    private static final String TAG = ForgetResetSucessedFragment.class.getSimpleName();

    /**
     * Argument key read in initArgsAndPrefrences; the caller must supply it.
     */
    public static final String MOBILE_NUMBER = "mobile_number";
    @InjectView(R.id.tv_timer)
    TextView timerShow;

    private Context context;
    private String mobileNumber = "";

    private Timer timer;

    /**
     * Seconds left before closing, starting at 5; it is changed only on the UI thread.
     */
    private long varifCodeTime = 5;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgsAndPrefrences();
    }

    private void initArgsAndPrefrences() {
        // getArguments must return a Bundle here, or this throws a NullPointerException.
        Bundle bundle = getArguments();
        mobileNumber = bundle.getString(MOBILE_NUMBER);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_forget_reset_sucessed, null, false);
        ButterKnife.inject(this, view);
        context = getActivity();
        initViews();
        return view;
    }

    private void initViews() {

        updateVerificationCodeBtn(varifCodeTime);
        if (varifCodeTime > 0) {
            timer = new Timer();
            // The one-second initial delay keeps "5" on screen for a full second before the first
            // decrement.
            timer.schedule(new MyTimerTask(), 1000, 1000);
        }
    }


    class MyTimerTask extends TimerTask {

        public void run() {
            // This posts the decrement and the label update to the UI thread.
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The guard stops updates after the view bindings are reset, and once the
                    // count has reached zero.
                    if (timerShow != null && varifCodeTime > 0) {
                        updateVerificationCodeBtn(--varifCodeTime);
                    }
                }
            });
        }
    }

    private void updateVerificationCodeBtn(long time) {
        // Trace: 5 is shown at start, ticks show 4, 3, 2 and 1, and the fifth tick passes 0, which
        // cancels the timer and closes, about five seconds in total.
        if (time > 0) {
            varifCodeTime = time;
            timerShow.setText(varifCodeTime + context.getString(R.string.second_s));
        } else {
            varifCodeTime = 0;
            if (timer != null) {
                timer.cancel();
            }
            //返回登录界面
            closeAndSetResultLogin();
        }
    }

    private void closeAndSetResultLogin() {
        // The caller that started ForgetPasswdActivity for a result receives code 1 and can read
        // the number from the "mobileNumber" extra.
        Intent intent = new Intent();
        intent.putExtra("mobileNumber", mobileNumber);
        getActivity().setResult(1, intent);
        ((ForgetPasswdActivity) context).finish();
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
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Stops further ticks once the label view is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean handleBack() {
        // Back press skips the countdown and returns the same result right away; returning true
        // reports the event as handled.
        closeAndSetResultLogin();
        return true;
    }
}
