/*
 * Runs the screen for moving funds out: it shows the linked bank card, keeps the withdrawable
 * balance on hand, checks the entered amount and passwords, and sends the request through TradeApi
 * after a confirmation dialog. onCreateView binds the views, registers a transfer-state listener
 * with TradeProxy and starts the balance fetch. onViewCreated then registers with the event bus,
 * builds the progress dialog and renders bank details read from the parent TransferFrament. The
 * balance is fetched again on bus events and on a successful state callback, and mBalance and
 * mEnableBal feed the input hint, validation and the tip screen. onDestroyView undoes the
 * listener, subscriptions, view bindings and bus registration.
 */
package com.dx168.efsmobile.trade.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.nortevio.data.BankInfo;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.DensityUtil;
import com.nortevio.tools.UserHelper;
import com.nortevio.tracker.LogData;
import com.nortevio.tracker.Tracker;
import com.nortevio.tracker.TradeTransferData;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.config.IndexConfigHelper;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.dialog.ProgressDialog;
import com.dx168.efsmobile.trade.listener.TransferSateChangedListener;
import com.dx168.efsmobile.trade.util.Feedback;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.model.BankId;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.ExtractCashBalance;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Receives amounts from the parent through onTransferNumber and transfer outcomes through
 * onSuccess and onFail.
 */
public class TransferOutFragment extends BaseFragment implements TransferFrament.TransferNumberListener, TransferSateChangedListener.OnTransferStateChangedListener {

    private static final String TAG = TransferOutFragment.class.getSimpleName();
    @InjectView(R.id.et_account)
    EditText accountET;
    @InjectView(R.id.btn_confirm)
    TextView confirmBtn;
    @InjectView(R.id.btn_transfer_cash)
    TextView transferCashBtn;
    @InjectView(R.id.tv_trade_bank)
    TextView bankView;
    @InjectView(R.id.tv_amountHint)
    TextView hintTv;
    @InjectView(R.id.et_fund_pwd)
    EditText etFundPwd;
    @InjectView(R.id.et_bank_pwd)
    EditText etBankPwd;
    @InjectView(R.id.tv_bankName)
    TextView bankNameView;
    @InjectView(R.id.tv_cardNo)
    TextView cardNoView;
    @InjectView(R.id.tv_hint)
    TextView hintView;
    @InjectView(R.id.tv_timeHint)
    TextView timeHintView;
    @InjectView(R.id.iv_bankIcon)
    ImageView iconImg;
    @InjectView(R.id.rl_bankInfo)
    RelativeLayout bankInfoLayout;
    @InjectView(R.id.bottom_view)
    View bottomView;
    @InjectView(R.id.ll_outTip)
    LinearLayout mLlOutTip;
    private BaseMessageDialog confirmDialog;
    private ProgressDialog progressDialog;
    /**
     * Set by confirm and unsubscribed in onDestroyView, so a pending reply is not delivered after
     * the view is gone.
     */
    private Subscription transferOutSubscription;
    /**
     * getExtractCash cancels the previous request before starting another, so only the newest
     * reply updates the fields and hint.
     */
    private Subscription extractCashSubscription;
    private View view;
    private TransferSateChangedListener listener;
    private static final String RETURN_URL = "http://www.baidu.com/";
    /**
     * Bank details looked up from the index config by the card's bank code; a different type from
     * the trade-model BankInfo the parent supplies.
     */
    private BankInfo bankInfo;
    /**
     * Total and withdrawable amounts from the latest successful balance reply; both stay 0.0 until
     * one arrives.
     */
    private double mBalance,mEnableBal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transfer_out, container, false);
        // Binding must come before the listener and the balance request below, since their
        // callbacks write into these views.
        ButterKnife.inject(this, view);
        registerListener();
        getExtractCash();
        return view;
    }

    private void registerListener() {
        // Added here and removed in onDestroyView, so each created view gets exactly one
        // registration.
        listener = new TransferSateChangedListener(this);
        TradeProxy.getInstance().addPacketListener(listener);
    }

    private void unRegisterListener() {
        listener.removeListener();
        TradeProxy.getInstance().removePacketListener(listener);
    }

    @Override
    public void onSuccess(Event.TransferGoldChangeEvent event, Result result) {
        if (progressDialog != null) {
            // Pauses the calling thread for 300 ms before closing the dialog.
            SystemClock.sleep(300);
            progressDialog.dismiss();
        }
        // state 为 0 或 99999 时刷新可转出金额
        if (result.state == 0 || result.state == 99999) {
            getExtractCash();
        }
    }

    public void clearUserInput() {
        etFundPwd.setText("");
        etBankPwd.setText("");              //清空转出界面的资金密码 银行密码
        etFundPwd.clearFocus();
        etBankPwd.clearFocus();
    }

    @Override
    public void onFail() {
        Log.i(TAG, "TransferIn Fail");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.getInstance().showToast("转出失败!");
    }


    //获取可转出的资金和金额
    private void getExtractCash() {
        // Cancelling the earlier request means a slower old reply cannot overwrite a newer one.
        if (extractCashSubscription != null) {
            extractCashSubscription.unsubscribe();
        }
        extractCashSubscription = TradeApi.getExtractCashBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<ExtractCashBalance>(getActivity()) {
                    @Override
                    public void onNext(ExtractCashBalance fund) {
                        // On success both figures are stored and the hint is rebuilt from
                        // transfer_available_hint with mEnableBal as its argument.
                        if (fund.isSuccess()) {
                            mBalance = fund.balance;
                            mEnableBal = fund.fetchable;
                                    accountET.setHint(String.format(getResources().getString(R.string.transfer_available_hint),mEnableBal));
                        } else {
                            ToastUtil.getInstance().showToast(Feedback.query(fund.state));   // 处理错误 按字面意思直接显示信息
                        }
                    }

                    @Override
                    public void onError(TradeException e) {
                        super.onError(e);
                        // The null check covers a reply arriving after reset has cleared the
                        // views.
                        if (null != transferCashBtn) {
                            transferCashBtn.setVisibility(View.GONE);
                        }

                    }
                });
    }

    @OnClick(R.id.btn_transfer_cash)
    public void onTransferCash() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so bus events reach the fragment only
        // while its view exists.
        BusProvider.getInstance().register(this);
        progressDialog = new ProgressDialog(getActivity());     //进度提示框
        progressDialog.setMessage("正在转出");               //提示信息
        progressDialog.setCancelable(false);
        renderBankInfo();
        initBottomView();
    }

    private void initBottomView() {
        Activity activity = getActivity();
        // Heights are converted from dp to pixels; a host that is neither activity type keeps the
        // layout's own height.
        ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
        if (activity instanceof MainActivity) {
            //交易
            layoutParams.height = (int) DensityUtil.dp2px(getResources(), 250f);
        } else if (activity instanceof TransferActivity) {
            //转账
            layoutParams.height = (int) DensityUtil.dp2px(getResources(), 350f);
        }
    }

    @Subscribe
    public void onEnableOutChange(Event.TransferEnableOutChangeEvent event) {
        //可转出金额变化,通知我
        getExtractCash();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before ButterKnife.reset nulls the views. Unsubscribing the transfer request stops
        // its callbacks from touching the views afterwards, and the same holds for the balance request.
        unRegisterListener();
        if (extractCashSubscription != null) {
            extractCashSubscription.unsubscribe();
        }
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
        if (transferOutSubscription != null) {
            transferOutSubscription.unsubscribe();
        }
    }

    @OnTextChanged(R.id.et_account)
    public void onAccountChange(CharSequence account) {
        if (!TextUtils.isEmpty(account)) {
            if (account.toString().contains(".")) {
                // Keeps at most two decimals: for "12.345" the dot is at index 2 and 6-1-2 = 3
                // digits follow, so the text becomes "12.34". setText fires this method again with
                // the shortened text.
                if (account.length() - 1 - account.toString().indexOf(".") > 2) {
                    account = account.toString().subSequence(0, account.toString()
                            .indexOf(".") + 3);
                    accountET.setText(account);
                    accountET.setSelection(account.length());
                }
            }
            //设置了小数点后的位数  这里是两位数
            if (account.toString().trim().substring(0).equals(".")) {
                // A lone "." becomes "0.", with the cursor placed after the dot.
                account = "0" + account;
                accountET.setText(account);
                accountET.setSelection(2);
            }           //处理小数点逻辑
            if (account.toString().startsWith("0")
                    && account.toString().trim().length() > 1
                    && !account.toString().substring(1, 2).equals(".")) {
                // A leading zero not followed by a dot is cut to "0", so "05" becomes "0". The
                // re-entrant call for "0" then takes the else branch.
                accountET.setText(account.subSequence(0, 1));
                accountET.setSelection(1);
            } else {
                // Any other non-empty text shows the amount hint and enables confirm; empty text
                // hides the hint and disables it.
                hintTv.setVisibility(View.VISIBLE);
                confirmBtn.setEnabled(true);
            }           //处理 0
        } else {
            hintTv.setVisibility(View.GONE);
            confirmBtn.setEnabled(false);
        }     //当转出金额 有数据 就显示 不然则隐藏
    }

    /**
     * Checks run in the order amount, fund password, bank password, balance, and only the first
     * failure is toasted.
     */
    private boolean validate() {
        boolean isValidate = false;
        double amount;
        String sAmount = accountET.getText().toString();
        try {
            // Empty or non-numeric text fails parsing and returns false here, so the next branch
            // sees a parsed number, where 0 is rejected.
            amount = Double.valueOf(sAmount);       //获取输入的转出金额
        } catch (NumberFormatException e) {
            ToastUtil.getInstance().showToast("请输入有效的转账金额");
            return isValidate;
        }

        if (TextUtils.isEmpty(sAmount) || amount == 0) {
            ToastUtil.getInstance().showToast("转账金额不能为空");    //校验金额是否是 正常数据

        } else if (TextUtils.isEmpty(etFundPwd.getText().toString())) {
            ToastUtil.getInstance().showToast("请输入资金密码");                 //校验 资金密码的是否为空

        } else if (TextUtils.isEmpty(etBankPwd.getText().toString())) {
            ToastUtil.getInstance().showToast("请输入银行密码");                  //校验 银行密码的是否为空
        } else if (amount > mEnableBal) {
            // The amount is compared with the last fetched withdrawable amount, so before any
            // balance reply every positive amount is refused.
            ToastUtil.getInstance().showToast("可转资金不足");
        } else {
            isValidate = true;
        }

        return isValidate;
    }

    private void renderBankInfoError() {
        bankView.setText("获取银行信息失败");
    }

    /**
     * Runs on view creation and on a type-1 bank event. Without bank info it shows the failure
     * text only if the parent reports an error state; otherwise it leaves the view as it is.
     */
    private void renderBankInfo() {
        com.dx168.trade.model.BankInfo bankInfo = getBankInfo();
        if (bankInfo == null) {
            if (isErrorStatus()) {
                renderBankInfoError();
            }
            return;
        }

        String cardNo = bankInfo.bankcardNumber;
        if (!TextUtils.isEmpty(cardNo)) {
            // Shows only the last four digits: "6222020212345678" gives "5678". A number shorter
            // than four is kept whole because from is clamped to 0.
            int from = cardNo.length() - 4;
            if (from < 0) {
                from = 0;
            }
            cardNo = cardNo.substring(from);
        }

        String bank_hint2 = getResources().getString(R.string.trade_bank_hint_2);
        bankView.setVisibility(View.GONE);
        bankInfoLayout.setVisibility(View.VISIBLE);
        timeHintView.setVisibility(View.VISIBLE);

        cardNoView.setText(String.format(bank_hint2, cardNo));
        // Any exception from the config lookup through the hint text is logged and skipped,
        // leaving the remaining views unchanged. The amount hint below still runs.
        try {
            this.bankInfo = IndexConfigHelper.getBankInfoByCode(getActivity(), bankInfo.bankCode);
            timeHintView.setText("转出时间为工作日9:00--次日5:00");
            if (this.bankInfo != null) {
                TransferFrament transferFrament = (TransferFrament) getParentFragment();
                // Passes singleDayAmount up to the parent; this cast assumes the parent is a
                // TransferFrament.
                transferFrament.setTransfer_max_value(this.bankInfo.singleDayAmount);

                // getIdentifier returns 0 when no drawable has that name, so the icon is only
                // replaced on a match.
                int resId = getResources().getIdentifier(this.bankInfo.iconSrc, "drawable", "com.dx168.efsmobile");
                if (resId > 0) {
                    iconImg.setImageResource(resId);
                }
                bankNameView.setText(this.bankInfo.bankName);
                hintView.setText(String.format(getResources().getString(R.string.trade_bank_amount_out_hint), this.bankInfo.singleBidOutAmountStr, this.bankInfo.singleDayOutAmountStr));
            } else {
                ToastUtil.getInstance().showToast("未找到开卡行相关信息");
            }
        } catch (Exception e) {
            Log.e("devTest", "renderBankInfo ERROR: " + e.toString());
        }

        // Uses UserHelper.enableMoney, so 1234.5 shows as "可转资金：1234.50". Whichever of this and
        // the balance reply in getExtractCash runs last decides the hint.
        if (UserHelper.enableMoney > 0) {
            accountET.setHint("可转资金：" + transformdouble2FormatString(UserHelper.enableMoney));
        } else {
            accountET.setHint("可转资金：0");
        }

    }


    private String transformdouble2FormatString(double param) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(param);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Asks the parent to reload only when the fragment becomes visible with no bank id yet, is
        // attached, has a view and sits under a parent.
        if (!hidden && getBankId() == null && getView() != null && isAdded() && getParentFragment() != null) {
            ((TransferFrament) getParentFragment()).loadData();
        }
    }

    @Subscribe
    public void onBankInfoEvent(TransferFrament.BankInfoEvent event) {
        // 0 shows the loading text, 1 renders the loaded info and 2 shows the failure text; other
        // values are ignored.
        if (event.type == 0) {
            bankView.setText("正在获取银行信息,请稍等...");
        } else if (event.type == 1) {
            renderBankInfo();
        } else if (event.type == 2) {
            renderBankInfoError();
        }
    }

    /**
     * These three helpers read from the parent and fall back to false or null when there is none.
     */
    private boolean isErrorStatus() {
        return (getParentFragment() == null) ? false : ((TransferFrament) getParentFragment()).isErrorStatus();
    }

    private com.dx168.trade.model.BankInfo getBankInfo() {
        return (getParentFragment() == null) ? null : ((TransferFrament) getParentFragment()).getBankInfo();
    }

    private BankId getBankId() {
        return (getParentFragment() == null) ? null : ((TransferFrament) getParentFragment()).getBankId();
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick(View view) {
        // A trailing dot is completed, so "12." becomes "12.00" before validation; this setText
        // also reruns onAccountChange.
        if (accountET.getText().toString().endsWith(".")) {
            accountET.setText(accountET.getText().toString() + "00");
        }

        if (!validate()) {
            return;
        }

        try {
            // A parse failure here is only printed, so no dialog is shown.
            Float.valueOf(Float.parseFloat(accountET.getText().toString()));
            String output = "转出金额：        " + accountET.getText().toString() + "元";
            showConfirmDialog(output);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void confirm() {
        // On a successful reply below, the progress dialog is left up; it is closed by onSuccess
        // or onFail, or on the failure paths of this request.
        progressDialog.show();
        Parameter.OutInFundParameter parameter = new Parameter.OutInFundParameter();
        parameter.type = 1;
        parameter.currency = 1;
        // An empty field sends 0, a case validate has already refused on the confirm path.
        parameter.amount = TextUtils.isEmpty(accountET.getText()) ? 0 : Double.parseDouble(accountET.getText().toString());        //获取用户输入的转出金额
        parameter.fundPsw = etFundPwd.getText().toString();
        parameter.bankPsw = etBankPwd.getText().toString();

        transferOutSubscription = TradeApi.doBankToMarketInGold(parameter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result>(getActivity()) {
                    @Override
                    public void onNext(Result outInFundDetail) {
                        if (outInFundDetail.isSuccess()) {
                            if (null != confirmDialog) {
                                confirmDialog.dismiss();
                            }
                        } else {
                            ToastUtil.getInstance().showToast(Feedback.query(outInFundDetail.state));
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(TradeException e) {
                        super.onError(e);
                        // After the base handling, every error except an expired token shows its
                        // message.
                        if (e.errorCode != ErrorCode.TOKEN_IS_EXPIRED) {
                            ToastUtil.getInstance().showToast(e.msg);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
        // Runs right after the request is sent, not on its reply. The passwords are already held
        // in parameter, and the amount field is left as it is.
        clearUserInput();
    }


    private void showConfirmDialog(String message) {
        // Built once and reused; later calls only update the message.
        if (confirmDialog == null) {
            confirmDialog = new BaseMessageDialog(getActivity());
            confirmDialog.setTitle("确认转出");
            confirmDialog.initConfirmButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // confirm clears only the password fields, so the amount parsed below for
                    // tracking is the one just sent.
                    TransferOutFragment.this.confirm();
                    MobclickAgent.onEvent(getActivity(), "EFS_Transfer_Out");
                    TCAgent.onEvent(getActivity(), "EFS_Transfer_Out");
                    TradeTransferData tradeTransferData = new TradeTransferData(Float.parseFloat(accountET.getText().toString()));
                    Tracker.getInstance(getContext()).addLog(new LogData.Builder(getContext())
                            .eventNew("EFS_JY_YG", "粤贵出金")
                            .withDescribe("withdraw")
                            .withData(tradeTransferData.toJson()));
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.setMessage(message);
        confirmDialog.show();
    }

    @Override
    public void onTransferNumber(float number) {
        // String.valueOf(float) gives "100.0" for 100f. The change passes through onAccountChange,
        // which cuts anything beyond two decimals.
        accountET.setText(String.valueOf(number));
    }

    /**
     * When scrollable, shows the bottom spacer, scrolls the root view up by 94 dp and opens the
     * keyboard for the focused view. Otherwise it scrolls back and hides the spacer.
     */
    public void setScrollable(boolean isScrollable) {
        if (isScrollable) {
            bottomView.setVisibility(View.VISIBLE);
            view.scrollTo(0, (int) DensityUtil.dp2px(getActivity().getResources(), 94f));
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(getActivity().getCurrentFocus(), 0);
        } else {
            view.scrollTo(0, 0);
            bottomView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_outTip)
    public void onClick() {
        Intent intent = new Intent(getActivity(), TransferOutTipActivity.class);
        // Passes the last fetched figures, which are 0.0 before the first successful balance
        // reply.
        intent.putExtra("balance", mBalance);
        intent.putExtra("enablebal", mEnableBal);
        startActivity(intent);
    }

    @Subscribe
    public void onTransferInSuccess(com.dx168.efsmobile.trade.order.Event.TransefeInSuccessEvent event) {
        // Fetches the withdrawable amount again after a transfer in.
        getExtractCash();
    }
}
