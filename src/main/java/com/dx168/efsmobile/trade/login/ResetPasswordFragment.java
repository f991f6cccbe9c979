/*
 * Lets the user change the trade password. The two password fields drive the confirm button's
 * background, and the confirm click validates them before calling TradeApi.modifyPassword. On
 * success, a second TradeApi call stores the new password, a fixed login token is saved and a
 * global flag is set; the host activity finishes once that store call answers, whichever way. A
 * non-cancelable progress dialog covers the whole exchange and is dismissed on each end path and
 * when the view is destroyed. A call-tip row, shown only when Util.isShowChat is true, opens chat.
 */
package com.dx168.efsmobile.trade.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.nortevio.tools.CheckUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxApplication;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.utils.Util;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ResetPasswordFragment extends BaseFragment {

    @InjectView(R.id.et_old_password)
    EditText oldPasswordView;

    @InjectView(R.id.et_new_password)
    EditText newPasswordView;

    @InjectView(R.id.btn_confirm)
    Button confirmBtn;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.toolbar_title)
    TextView titleView;

    /**
     * Call-tip container, shown or hidden in onViewCreated; parameters named view in the lifecycle
     * methods hide this field, which is why onViewCreated writes this.view.
     */
    @InjectView(R.id.ll_call_tip)
    View view;

    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_reset_password, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built after injection; setCancelable(false) stops the back key from closing it, so only
        // the request callbacks and onDestroyView dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在修改交易密码,请稍等...");
        progressDialog.setCancelable(false);
        initUI();

        if (Util.isShowChat(getActivity())) {
            this.view.setVisibility(View.VISIBLE);
        } else {
            this.view.setVisibility(View.GONE);
        }

    }

    private void initUI() {
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation finishes the whole host activity instead of popping this
                // fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Closes the dialog if the view is torn down while a request is still pending.
        progressDialog.dismiss();
    }

    @OnClick(R.id.ll_call)
    public void onCallClick() {
        ChatHelper.getInstance(getActivity()).goChat();
    }

    /**
     * Bound to both fields, so editing either one re-evaluates. Because of trimming,
     * whitespace-only input such as "  " counts as empty.
     */
    @OnTextChanged(value = {R.id.et_old_password, R.id.et_new_password}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPasswordTextChange(Editable s) {
        String oldPwd = oldPasswordView.getText().toString().trim();
        String newPwd = newPasswordView.getText().toString().trim();
        boolean valid = (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd));

        updateConfirmBtn(valid);
    }

    /**
     * Only the background changes; the button stays clickable, so onConfirmClick repeats its own
     * checks.
     */
    private void updateConfirmBtn(boolean valid) {
        if (valid) {
            confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_blue));
        } else {
            confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_disable));
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // The old password is checked after trimming. The new password is checked untrimmed and
        // must pass CheckUtil.isNumberOrLetter, but both values are trimmed before sending.
        if (TextUtils.isEmpty(oldPasswordView.getText().toString().trim())) {
            oldPasswordView.setError("请输入原密码，以验证身份");
        } else if (TextUtils.isEmpty(newPasswordView.getText().toString()) || !CheckUtil.isNumberOrLetter(newPasswordView.getText().toString())) {
            newPasswordView.setError("请输入新密码,数字+英文字母组合，6-10位");
        } else {
            // Shown before the async request and left up until a callback below dismisses it.
            progressDialog.show();
            resetTradePassword(oldPasswordView.getText().toString().trim(), newPasswordView.getText().toString().trim());
        }
    }


    private void resetTradePassword(final String oldPwd, final String newPwd) {
        Parameter.ModifyPasswordParameter parameter = new Parameter.ModifyPasswordParameter();
        parameter.oldPwd = oldPwd;
        parameter.newPwd = newPwd;
        // Callbacks run on the main thread, which the toast, dialog and finish calls need.
        TradeApi.modifyPassword(parameter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result>(getActivity()) {
                    @Override
                    public void onNext(Result result) {
                        if (result.isSuccess()) {
                            ToastUtil.getInstance().showToast("修改成功");
                            Parameter.TradePwdParameter pwdParameter = new Parameter.TradePwdParameter();
                            pwdParameter.tradePwd = newPwd;
                            // Stores the new password with a second request; the dialog stays up
                            // until it answers. Both onError and onNext dismiss the dialog and
                            // finish the activity, so the screen closes even if storing fails.
                            TradeApi.saveTradePwd(pwdParameter)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Result>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            // getActivity() is null if the fragment was detached
                                            // before this response arrived.
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }

                                        @Override
                                        public void onNext(Result result) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }
                                    });
                            // Runs straight after subscribing, not after the store call returns,
                            // so the token and DxApplication.forceShowDialog are set whatever that
                            // call's outcome.
                            TradeHelper.saveLoginToken(getActivity(), "12213123213");//固定的占位token
                            DxApplication.forceShowDialog=true;
                        } else {
                            // On a failed result the screen stays open with the server message, so
                            // the user can edit and retry.
                            ToastUtil.getInstance().showToast(result.msg);
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(TradeException e) {
                        // Runs DXTradeSubscriber's shared error handling first. Token-expiry
                        // errors get no toast here; every other error shows its message.
                        super.onError(e);
                        if (e.errorCode != ErrorCode.TOKEN_IS_EXPIRED) {
                            ToastUtil.getInstance().showToast(e.msg);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
