/*
 * Shows a bank-to-account transfer-in form inside a parent TransferFrament, from which it reads
 * bank data, bank id and error status. Amount typing is normalized in onAccountChange against a
 * min/max range taken from bank config, and the confirm button checks both passwords and the
 * amount, then opens a reusable confirm dialog whose button sends the request through TradeApi.
 * Results arrive two ways: the Rx subscriber handles rejected states and errors, while a packet
 * listener registered with TradeProxy calls onSuccess or onFail. View binding, that listener and
 * the event bus registration are set up in onCreateView and onViewCreated and torn down together
 * in onDestroyView.
 */
package com.dx168.efsmobile.trade.transfer;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.nortevio.data.BankInfo;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.DensityUtil;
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
import com.dx168.trade.model.OutInFundDetail;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 类说明：转入fragment
 */
public class TransferInFragment extends BaseFragment implements TransferFrament.TransferNumberListener, TransferSateChangedListener.OnTransferStateChangedListener {


    private static final String TAG = "TransferInFragment";
    public static final String RETURN_URL = "http://www.baidu.com/";

    /**
     * These fields are filled by the generated injector in onCreateView and nulled by
     * ButterKnife.reset in onDestroyView, so they are null outside the view's lifetime.
     */
    @InjectView(R.id.et_account)
    EditText accountET;
    @InjectView(R.id.btn_confirm)
    TextView confirmBtn;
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


    private BankInfo bankInfo;
    private InputMethodManager imm;

    private Subscription transferInSubscription;

    /**
     * Created for each view in onViewCreated and not cancelable by the user; confirm shows it, and
     * it is closed by onSuccess, onFail, or the subscriber's failure or error branch.
     */
    ProgressDialog progressDialog;
    private TransferSateChangedListener listener;
    private View view;
    /**
     * Defaults used by the clamp in onAccountChange until setRangeLimit replaces them with the
     * bank's limits.
     */
    private float maxValue = 10000000;
    private float minValue = 0.1F;
    private boolean getRange = false;
    /**
     * Built on first use in showConfirmDialog and reused afterwards; the transfer subscriber
     * dismisses it.
     */
    private BaseMessageDialog confirmDialog;

    /**
     * 格式化为不带小数的数字字符串
     */
    private String formatWholeNumber(double amount) {
        // Pattern "0" drops the fraction with half-even rounding, e.g. 50000.0 gives "50000" and
        // 2.5 gives "2".
        DecimalFormat df = new DecimalFormat("0");
        return df.format(amount);
    }

    private boolean needResetEdit = false; // 是否需要重置editText

    public TransferInFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transfer_in, container, false);
        ButterKnife.inject(this, view);
        // Paired with unRegisterListener in onDestroyView, so each created view adds one listener
        // to TradeProxy and removes it again.
        registerListener();
        return view;
    }

    private void registerListener() {
        listener = new TransferSateChangedListener(this);
        TradeProxy.getInstance().addPacketListener(listener);
    }

    private void unRegisterListener() {
        // Relies on registerListener having run in onCreateView; otherwise listener is still null
        // here.
        listener.removeListener();
        TradeProxy.getInstance().removePacketListener(listener);
    }

    @Override
    public void onSuccess(Event.TransferGoldChangeEvent event, final Result result) {
        // Callbacks can arrive after the fragment is detached or its view destroyed; in that case
        // nothing is touched.
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (progressDialog != null) {
            // Sleeps 300 ms on the calling thread before closing the progress dialog.
            SystemClock.sleep(300);
            progressDialog.dismiss();
        }
        // The state check runs through the view's main-thread queue; state 0 or 99999 publishes
        // the success event on the bus, any other state only leaves the dialog closed.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (result.state == 0 || result.state == 99999) {
                    BusProvider.getInstance().post(new com.dx168.efsmobile.trade.order.Event.TransefeInSuccessEvent());
                }
            }
        });
    }


    /**
     * 清除之前输入的密码，无论转入成功还是失败
     */
    public void clearUserInput() {
        etFundPwd.setText("");
        etBankPwd.setText("");

        etFundPwd.clearFocus();
        etBankPwd.clearFocus();
    }


    @Override
    public void onFail() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        Log.i(TAG, "TransferIn Fail");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.getInstance().showToast("转入失败!");
    }

    /**
     * 设置可以输入的范围，在输入时需要用这个范围来限制，超出范围就重置为边界值
     */
    private void setRangeLimit(float min, float max) {
        float lMin = min;
        float lMax = max;
        // Reversed bounds are swapped, e.g. (5000, 100) stores min 100 and max 5000.
        if (min > max) {
            lMin = max;
            lMax = min;
        }
        minValue = lMin;
        maxValue = lMax;
        getRange = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bus registration is paired with unregister in onDestroyView; onBankInfoEvent is this
        // class's subscriber method.
        BusProvider.getInstance().register(this);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在转入");
        progressDialog.setCancelable(false);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initBottomView();
    }

    private void initBottomView() {
        Activity activity = getActivity();

        // Only MainActivity and TransferActivity hosts change the spacer height, to 300 dp and 400
        // dp; any other host keeps the height from the layout.
        ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
        if (activity instanceof MainActivity) {
            layoutParams.height = (int) DensityUtil.dp2px(getResources(), 300);
        } else if (activity instanceof TransferActivity) {
            layoutParams.height = (int) DensityUtil.dp2px(getResources(), 400);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
        unRegisterListener();
        // Cancels a transfer still in flight so its subscriber stops receiving results after the
        // view is gone.
        if (transferInSubscription != null)
            transferInSubscription.unsubscribe();
    }

    @OnTextChanged(R.id.et_account)
    public void onAccountChange(CharSequence s) {
        if (!TextUtils.isEmpty(s.toString())) {
            //小数点后最多保留两位
            if (s.toString().contains(".")) {
                // Keeps at most two decimals: "12.345" has 6-1-2 = 3 digits after the dot, so it
                // becomes "12.34"; the setText re-enters this method first, then the rest runs on
                // the trimmed s.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    accountET.setText(s);
                    accountET.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor placed after the dot.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                accountET.setText(s);
                accountET.setSelection(2);
            }
            // A leading zero followed by a digit is cut back to "0" and the method stops, e.g.
            // "05" becomes "0", while "0.5" passes on.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    accountET.setText(s.subSequence(0, 1));
                    accountET.setSelection(1);
                    return;
                }
            }
            try {
                Float value = Float.parseFloat(s.toString());
                // The minimum applies only to decimals longer than three characters with a digit
                // after the dot: with min 0.1, "0.05" becomes "0.1", while "0.0" and whole numbers
                // below min stay as typed.
                if (s.toString().length() > 3 && s.toString().contains(".")) {//如果为小数并且长度大于3
                    int index = s.toString().indexOf(".");
                    if (index != s.toString().length() - 1) {//小数点不在最后一位
                        if (value < minValue) {//如果小于最小转入金额minValue
                            DecimalFormat df = new DecimalFormat("0.##");
                            accountET.setText(df.format(minValue));
                            accountET.setSelection(df.format(minValue).length());
                        }
                    }
                }
                // Any value above max is replaced, e.g. max 50000 and "60000" gives "50000";
                // "0.##" drops trailing zeros from the bound.
                if (value > maxValue) {
                    DecimalFormat df = new DecimalFormat("0.##");
                    accountET.setText(df.format(maxValue));
                    accountET.setSelection(df.format(maxValue).length());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Any non-empty text shows the hint and enables confirm; empty text hides the hint and
            // disables the button.
            hintTv.setVisibility(View.VISIBLE);
            confirmBtn.setEnabled(true);
        } else {
            hintTv.setVisibility(View.GONE);
            confirmBtn.setEnabled(false);
        }
    }


    private boolean validate() {
        String fundStr = accountET.getText().toString();
        double fund;
        try {
            // Empty text also throws here, so it gets the invalid-amount toast rather than the
            // zero-amount one.
            fund = Double.valueOf(fundStr);
        } catch (NumberFormatException e) {
            ToastUtil.getInstance().showToast("请输入有效的转账金额");
            return false;
        }
        // "0.00" parses to 0 and is rejected; any other parsed number passes, since range limits
        // are applied while typing in onAccountChange.
        if (!TextUtils.isEmpty(fundStr) && fund != 0)
            return true;
        else
            ToastUtil.getInstance().showToast("转账金额不能为零");
        return false;
    }

    private void renderBankInfoError() {
        bankView.setText("获取银行信息失败");
    }

    private void renderBankInfo() {
        com.dx168.trade.model.BankInfo bankInfo = getBankInfo();
        // Without bank info, the error text is shown only when the parent reports an error status;
        // otherwise the views are left unchanged.
        if (bankInfo == null) {

            if (isErrorStatus()) {
                renderBankInfoError();
            }

        } else {
            String cardNo = bankInfo.bankcardNumber;
            if (!TextUtils.isEmpty(cardNo)) {
                // Shows only the last four digits, e.g. "1234567890123456" gives "3456"; a shorter
                // number such as "123" is kept whole because pos is floored at 0.
                int pos = cardNo.length() - 4;
                if (pos < 0) pos = 0;
                cardNo = cardNo.substring(pos);
            }
            String hint = getResources().getString(R.string.trade_bank_hint_2);
            bankView.setVisibility(View.GONE);
            bankInfoLayout.setVisibility(View.VISIBLE);
            timeHintView.setVisibility(View.VISIBLE);
            cardNoView.setText(String.format(hint, cardNo));
            // Any exception in this block, including a missing parent or one that isn't a
            // TransferFrament, is logged and the remaining steps are skipped.
            try {
                BankInfo outBankInfo = IndexConfigHelper.getBankInfoByCode(getActivity(), bankInfo.bankCode);
                this.bankInfo = outBankInfo;
                timeHintView.setText("转入时间为工作日9:00--次日5:00");
                if (outBankInfo != null) {
                    TransferFrament tf = (TransferFrament) getParentFragment();
                    tf.setTransfer_max_value(outBankInfo.singleBidAmount);
                    // getIdentifier returns 0 when no drawable has that name, so the icon is only
                    // replaced when a match exists.
                    int res = getResources().getIdentifier(outBankInfo.iconSrc, "drawable", "com.dx168.efsmobile");
                    if (res > 0) {
                        iconImg.setImageResource(res);
                    }
                    bankNameView.setText(outBankInfo.bankName);
                    hintView.setText(String.format(getResources().getString(R.string.trade_bank_amount_hint), outBankInfo.singleBidAmountStr, outBankInfo.singleDayAmountStr, outBankInfo.firstAmountStr));

                    // Prefills the bank's single-transfer limit; this setText runs onAccountChange
                    // before setRangeLimit below, so it is checked against the previous range (max
                    // 10,000,000 by default). The int cast in the event drops any fraction.
                    accountET.setText(formatWholeNumber(outBankInfo.singleBidAmount));
                    BusProvider.getInstance().post(new Event.TransferGetBankInfoEvent((int) outBankInfo.singleBidAmount, outBankInfo.customShowSecondAmount, outBankInfo.customShowThirdAmount));

                    setRangeLimit(outBankInfo.minAmount, outBankInfo.singleBidAmount);
                } else {
                    ToastUtil.getInstance().showToast("未找到开卡行相关信息", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                Log.e("jwjTest", "renderBankInfo ERROR: " + e.toString());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible and the parent has no bank id yet, the parent is asked
        // to reload; this is skipped if the view is gone or the fragment isn't attached.
        if (!hidden && getBankId() == null) {
            if (getView() == null) return;
            if (!isAdded()) {
                return;
            }

            if (getParentFragment() != null) {
                TransferFrament tFragment = (TransferFrament) getParentFragment();
                tFragment.loadData();
            }
        }
    }

    @Subscribe
    public void onBankInfoEvent(TransferFrament.BankInfoEvent event) {
    }

    private boolean isErrorStatus() {
        // These three helpers read from the parent cast to TransferFrament and return false or
        // null when there is no parent; a parent of another type throws ClassCastException.
        if (getParentFragment() != null) {
            TransferFrament tFragment = (TransferFrament) getParentFragment();
            return tFragment.isErrorStatus();
        }
        return false;
    }

    private com.dx168.trade.model.BankInfo getBankInfo() {
        if (getParentFragment() != null) {
            TransferFrament tFragment = (TransferFrament) getParentFragment();
            return tFragment.getBankInfo();
        }
        return null;
    }

    private BankId getBankId() {
        if (getParentFragment() != null) {
            TransferFrament tFragment = (TransferFrament) getParentFragment();
            return tFragment.getBankId();
        }
        return null;
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick(View v) {
        // Checks run in order (fund password, bank password, amount), and the first failure shows
        // a toast and sends nothing.
        if (TextUtils.isEmpty(etFundPwd.getText().toString())) {
            ToastUtil.getInstance().showToast("请输入资金密码");
            return;
        }
        if (TextUtils.isEmpty(etBankPwd.getText().toString())) {
            ToastUtil.getInstance().showToast("请输入银行密码");
            return;
        }
        // A trailing dot is completed, e.g. "12." becomes "12.00"; that setText runs
        // onAccountChange again before validate reads the text.
        if (accountET.getText().toString().endsWith(".")) {
            accountET.setText(accountET.getText().toString() + "00");
        }
        if (validate()) {
            String hint = "转入金额：        " + accountET.getText().toString() + "元";
            showConfirmDialog(hint);
        }
    }

    private void confirm() {
        // Stays up until onSuccess, onFail, or the subscriber's failure or error branch dismisses
        // it.
        progressDialog.show();
        Parameter.OutInFundParameter oif = new Parameter.OutInFundParameter();
        oif.type = 2;
        oif.currency = 1;
        // Empty text sends amount 0; otherwise the text must parse as a double, which validate in
        // onConfirmClick already checked.
        oif.amount = TextUtils.isEmpty(accountET.getText()) ? 0 :
                Double.parseDouble(accountET.getText().toString());
        oif.fundPsw = etFundPwd.getText().toString();
        oif.bankPsw = etBankPwd.getText().toString();
        // Results are observed on the main thread so the callbacks can touch views, and the
        // subscription is kept so onDestroyView can cancel it.
        transferInSubscription = TradeApi.doBankToMarketInGold(oif)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result>(getActivity()) {
                    @Override
                    public void onNext(Result outInFundDetail) {
                        // A failed state closes the progress and confirm dialogs, so another try
                        // starts from the form with the passwords entered again.
                        if (!outInFundDetail.isSuccess()) {
                            ToastUtil.getInstance().showToast(Feedback.query(outInFundDetail.state));
                            // A rejected state shows the message mapped from its code and records
                            // the failure with both analytics agents.
                            MobclickAgent.onEvent(TransferInFragment.this.getActivity(), "EFS_Transfer_In_Failed");
                            TCAgent.onEvent(TransferInFragment.this.getActivity(), "EFS_Transfer_In_Failed");
                            TransferInFragment.this.progressDialog.dismiss();
                            if (TransferInFragment.this.confirmDialog != null) {
                                TransferInFragment.this.confirmDialog.dismiss();
                            }
                        } else {
                            // On success only the confirm dialog closes here; the progress dialog
                            // stays until the packet listener leads to onSuccess or onFail.
                            if (TransferInFragment.this.confirmDialog != null) {
                                TransferInFragment.this.confirmDialog.dismiss();
                            }
                        }

                    }

                    @Override
                    public void onError(TradeException e) {
                        super.onError(e);
                        // The superclass handles the error first; an expired token gets no toast
                        // here, but both dialogs still close.
                        if (e.errorCode != ErrorCode.TOKEN_IS_EXPIRED) {
                            ToastUtil.getInstance().showToast(e.msg);
                        }
                        if (TransferInFragment.this.progressDialog != null) {
                            TransferInFragment.this.progressDialog.dismiss();
                        }
                        if (TransferInFragment.this.confirmDialog != null) {
                            TransferInFragment.this.confirmDialog.dismiss();
                        }
                    }
                });
        // Runs right after subscribing, before any result; the passwords were already copied into
        // oif, so the request is unaffected and both fields end up empty whatever the outcome.
        clearUserInput();
    }

    private void gotoPayUI(OutInFundDetail outInFundDetail) {
        getActivity().startActivityForResult(PayActivity.buildUrlIntent(getActivity(), outInFundDetail.gateway),
                1234);
    }

    private void showConfirmDialog(String message) {
        // Built once with listeners bound to this fragment; later calls only replace the message
        // before showing it again.
        if (confirmDialog == null) {
            confirmDialog = new BaseMessageDialog(getActivity());
            confirmDialog.setTitle("确认转入");
            confirmDialog.initConfirmButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button doesn't dismiss the dialog itself; confirm's subscriber does.
                    // confirm clears only the password fields, so the amount parsed for the log
                    // below is still the one sent.
                    confirm();
                    MobclickAgent.onEvent(getActivity(), "EFS_Transfer_In");
                    TCAgent.onEvent(getActivity(), "EFS_Transfer_In");
                    TradeTransferData data = new TradeTransferData(Float.parseFloat(accountET.getText().toString()));
                    Tracker.getInstance(getContext()).addLog(
                            new LogData.Builder(getContext())
                                    .eventNew("EFS_JY_YG", "粤贵入金")
                                    .withDescribe("recharge")
                                    .withData(data.toJson())
                    );
                }
            });
            confirmDialog.setCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.setMessage(message);
        confirmDialog.show();
    }


    @Override
    public void onTransferNumber(float number) {
        // The cast truncates, e.g. 2999.9 becomes "2999"; the setText runs onAccountChange, which
        // may clamp it to the current range.
        accountET.setText(String.valueOf((int) number));
    }

    /**
     * 滚动父布局并显示软键盘，或让父布局回到原位置
     *
     * @param needScroll true为父布局视图向上滚动，false不滚动
     */
    public void setScrollable(boolean needScroll) {
        // bottomView is null once onDestroyView has reset the bindings, so the call then does
        // nothing.
        if (bottomView != null) {
            if (needScroll) {
                bottomView.setVisibility(View.VISIBLE);
                // Scrolls the root view from onCreateView up by 94 dp and asks the keyboard to
                // show for the focused view; false scrolls back to 0 and hides the spacer.
                view.scrollTo(0, (int) DensityUtil.dp2px(getResources(), 94));//顶起父布局
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(getActivity().getCurrentFocus(), 0);
            } else {
                view.scrollTo(0, 0);//父布局回到原位置
                bottomView.setVisibility(View.GONE);
            }
        }
    }
}
