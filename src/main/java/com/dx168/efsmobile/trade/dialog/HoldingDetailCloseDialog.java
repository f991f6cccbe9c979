/*
 * Confirms closing a held position at market price. A caller passes the close parameters, the fee,
 * and the product id and name through setData, then shows the dialog, and initDialog fills the
 * labels, price, volume, fee and title from them. Confirming shows the progress dialog and sends
 * the close through TradeApi on an IO thread. The reply is handled on the main thread, where both
 * dialogs are dismissed and either the listener is told or a toast appears. unSubscribe lets the
 * owner drop a reply that is still pending.
 */
package com.dx168.efsmobile.trade.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.quotation.Category;
import com.nortevio.tracker.LogData;
import com.nortevio.tracker.Tracker;
import com.nortevio.tracker.TradeCreateCloseData;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.util.Feedback;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;

import java.text.DecimalFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HoldingDetailCloseDialog extends BaseTradeDialog {

    private Parameter.CloseMarketOrderParameter mParameter;
    private double mFee;
    private Context mContext;
    private String mTitleText;
    /**
     * Holds the latest close request so that unSubscribe can cancel it. Each confirm replaces it.
     */
    public Subscription mSubscribe;
    @InjectView(R.id.tv_title)
    TextView title;
    @InjectView(R.id.tv_volume)
    TextView volume;
    @InjectView(R.id.tv_price)
    TextView price;
    @InjectView(R.id.tv_refer_fee)
    TextView referFee;
    @InjectView(R.id.tv_condition)
    TextView condition;
    @InjectView(R.id.tv_price_label)
    TextView priceLabel;
    @InjectView(R.id.tv_volume_label)
    TextView volumeLabel;
    @InjectView(R.id.tv_price_wraning)
    TextView priceWraning;
    @InjectView(R.id.tv_confirm)
    TextView confirmBtn;


    /**
     * This constructor uses the dialog's own full layout. Both constructors set mContext,
     * which setData and sendRequest pass to TradeUtil and the subscriber.
     */
    public HoldingDetailCloseDialog(Context context) {
        super(context, true);
        mContext = context;
    }

    public HoldingDetailCloseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the fields after the base has set the content view. With the one-argument
        // constructor the whole view comes from dialog_quick_close_confirm, including tv_title.
        ButterKnife.inject(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_quick_close_confirm;
    }

    /**
     * The listener hears only from the reply, whether the close succeeded.
     */
    @Override
    public void onConfirmClick() {
        progressDialog.show();
        sendRequest();
    }

    @Override
    protected void sendRequest() {
        Log.i("holding:", "市价平仓");
        Log.i("holding parameter", "HPID: " + mParameter.HPID + "ID: " + mParameter.ID + "Price: " + mParameter.price
                + "dir: " + mParameter.dir + "qty: " + mParameter.qty + "pt: " + mParameter.pt + "weight: " + mParameter.weight);
        // The category is looked up by the numeric ID as a string. The result feeds only the
        // tracking payload, where the price is truncated to an int.
        Category category = TradeUtil.getCategoryByTradeID(mContext, String.valueOf(mParameter.ID));
        TradeCreateCloseData data = new TradeCreateCloseData((int) mParameter.price, (float) mParameter.weight, category.id);
        Tracker.getInstance(getContext()).addLog(new LogData.Builder(getContext()).eventNew("EFS_JY_YG", "粤贵平仓").withDescribe("close").withData(data.toJson()));
        mSubscribe = TradeApi.stopMarketOrder(mParameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result>(mContext) {
                    @Override
                    public void onNext(Result v) {
                        // On success the listener receives whether the state is 0. On failure the
                        // listener is not called, and the toast text comes from Feedback for that
                        // state.
                        if (v.isSuccess()) {
                            progressDialog.dismiss();
                            dismiss();
                            if (tradeDialogListener != null) {
                                tradeDialogListener.onTradeOk(v.state == 0);
                            }
                        } else {
                            dismiss();
                            progressDialog.dismiss();
                            ToastUtil.getInstance().showToast(Feedback.query(v.state));
                        }
                    }

                    @Override
                    public void onError(TradeException ex) {
                        super.onError(ex);
                        // super.onError runs first. The toast and the dismissals here run only
                        // while the dialog still has a context, using the timeout text for
                        // TIME_OUT and the generic failure text for any other error.
                        if (HoldingDetailCloseDialog.this.getContext() != null) {

                            if (ex.errorCode == ErrorCode.TIME_OUT) {
                                ToastUtil.getInstance().showToast(HoldingDetailCloseDialog.this.getContext().getString(R.string.request_timeout));
                            } else {
                                ToastUtil.getInstance().showToast(HoldingDetailCloseDialog.this.getContext().getString(R.string.delegate_failure));
                            }

                            dismiss();
                            progressDialog.dismiss();
                        }
                    }
                });

    }


    protected String getMessage(Result result) {
        if (result.state == 0) {
            return "平仓成功";
        }
        return result.msg;
    }

    @Override
    protected void initDialog() {

        // The layout's defaults serve direction 2. Any other direction switches the labels, the
        // button text and the background to the buy side.
        if (mParameter.dir != 2) {
            priceLabel.setText("买入价格");
            priceWraning.setText("买入价格以成交时报价为准");
            volumeLabel.setText("买入数量");
            confirmBtn.setText("平仓买入");
            confirmBtn.setBackgroundResource(R.drawable.bg_dialog_confirm_buy_shape);
        }
        // Products with zero decimals show the truncated integer, so 385.7 shows as "385". Other
        // products use two decimals, so 12.3 shows as "12.30".
        if (TradeUtil.getDecimalById(mParameter.ID, mContext) == 0) {
            price.setText("" + (int) mParameter.price);
        } else {
            price.setText(transformdouble2FormatString(mParameter.price));
        }

        volume.setText(transformdouble2FormatString(mParameter.weight) + "kg");
        referFee.setText(transformdouble2FormatString(mFee));
        // The pt value is shown raw, without formatting.
        condition.setText(mParameter.pt + "");
        title.setText(mTitleText);

    }

    /**
     * Builds a new DecimalFormat on each call. The pattern always prints two decimal places and at
     * least one integer digit, so 0.5 becomes "0.50".
     */
    private String transformdouble2FormatString(double param) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(param);
    }

    /**
     * Must be called before show, because initDialog reads mParameter and mTitleText. The title is
     * the name, then the trade unit in parentheses, then the quote code.
     */
    public void setData(Parameter.CloseMarketOrderParameter mParameter, double mFee, String id, String Name) {
        this.mParameter = mParameter;
        this.mFee = mFee;
        mTitleText = Name.concat("(" + TradeUtil.getTradeUnitByID(mContext, id) + ")")
                .concat(TradeHelper.getQuoteConfig(mContext, id).getCode());

    }

    /**
     * Does nothing when no request has been sent or the subscription is already unsubscribed.
     */
    public void unSubscribe() {
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }
}
