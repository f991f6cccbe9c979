/*
 * Shows a confirmation dialog for closing a held position at market price, and sends the close
 * request when the user confirms. The owner calls setData first. It stores the close parameter and
 * fee, and builds a title from lookups that use the context saved by the constructor. initDialog
 * then fills the views from those values, and a confirm click runs sendRequest. The reply is
 * handled on the main thread, where this dialog and the progress dialog are dismissed on every
 * outcome, and mSubscribe keeps the pending request so unSubscribe can cancel it.
 */
package com.dx168.efsmobile.trade.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dx168.trade.model.enums.BuyOrSalType;

import java.text.DecimalFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class QuickCloseDialog extends BaseTradeDialog {

    private static final String TAG = "QuickCloseDialog";

    /**
     * Public, and set only by sendRequest; it holds the in-flight close request until it finishes
     * or unSubscribe cancels it.
     */
    public Subscription mSubscribe;

    @InjectView(R.id.tv_price_label)
    TextView priceLabel;
    @InjectView(R.id.tv_volume_label)
    TextView volumeLabel;
    @InjectView(R.id.tv_price_wraning)
    TextView priceWraning;
    @InjectView(R.id.tv_title)
    TextView title;
    @InjectView(R.id.tv_price)
    TextView price;
    @InjectView(R.id.tv_volume)
    TextView volume;
    @InjectView(R.id.tv_refer_fee)
    TextView referFee;
    @InjectView(R.id.tv_condition)
    TextView condition;
    @InjectView(R.id.tv_confirm)
    TextView confirmBtn;

    /**
     * Supplied by setData. initDialog and sendRequest read it without a null check, so setData
     * must run before either of them.
     */
    private Parameter.CloseBatchMarketOrder mParameter;
    private BuyOrSalType tradeType = null;
    private double mFee;
    private String titleText;

    /**
     * Both constructors set mContext. setData, initDialog and sendRequest all pass mContext
     * to the TradeUtil and TradeHelper lookups.
     */
    public QuickCloseDialog(Context context) {
        super(context, true);
        mContext =  context;
    }

    public QuickCloseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        Log.i(TAG, "holding市价批量平仓");
        Log.i("holding parameter", mParameter.ID + " " + mParameter.price + " " + mParameter.dir + " " + mParameter.qty + " " + mParameter.pt);
        // The category id goes into the tracking payload. The price is truncated to int and the
        // weight narrowed to float for that payload only; the request itself sends mParameter
        // unchanged.
        Category category = TradeUtil.getCategoryByTradeID(mContext, String.valueOf(mParameter.ID));
        TradeCreateCloseData tradeCreateCloseData = new TradeCreateCloseData((int)mParameter.price, (float)mParameter.weight,category.id);
        Tracker.getInstance(getContext()).addLog(new LogData.Builder(getContext())
                .eventNew("EFS_JY_YG", "粤贵平仓")
                .withDescribe("close")
                .withData(tradeCreateCloseData.toJson()));
        // Replies are moved to the main thread because both branches below touch views and show
        // toasts.
        mSubscribe = TradeApi.stopBatchMarketOrder(mParameter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result>(getContext()) {
                    @Override
                    public void onNext(Result result) {
                        if (result.isSuccess()) {
                            QuickCloseDialog.this.getMessage(result);
                            progressDialog.dismiss();
                            QuickCloseDialog.this.dismiss();
                            if (tradeDialogListener != null) {
                                // Every successful reply reaches the listener, but only state 0 is
                                // reported as true; a successful reply with any other state
                                // reports false.
                                tradeDialogListener.onTradeOk(result.state == 0 ? true : false);
                            }
                        } else {
                            QuickCloseDialog.this.dismiss();
                            progressDialog.dismiss();
                            Toast.makeText(QuickCloseDialog.this.getContext(), Feedback.query(result.state), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(TradeException e) {
                        // The base subscriber handles the error first. Then both dialogs close,
                        // and the toast tells a timeout apart from any other failure.
                        super.onError(e);
                        if (QuickCloseDialog.this != null) {
                            QuickCloseDialog.this.dismiss();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        if (QuickCloseDialog.this.getContext() != null) {
                            if (e.errorCode == ErrorCode.TIME_OUT) {
                                ToastUtil.getInstance().showToast(QuickCloseDialog.this.getContext().getString(R.string.request_timeout));
                            } else {
                                ToastUtil.getInstance().showToast(QuickCloseDialog.this.getContext().getString(R.string.delegate_failure));
                            }
                        }
                    }
                });
    }

    protected String getMessage(Result result) {
        // State 0 yields a fixed success text; any other state passes the server's msg through.
        return result.state == 0 ? "平仓成功" : result.msg;
    }

    @Override
    protected void initDialog() {
        // When dir is 2 the layout's default texts stay as they are. Any other direction relabels
        // the price, volume and confirm button for the buy side and swaps the button background.
        if (mParameter.dir != 2) {
            priceLabel.setText("买入价格");
            priceWraning.setText("买入价格以成交时报价为准");
            volumeLabel.setText("买入数量");
            confirmBtn.setText("平仓买入");
            confirmBtn.setBackgroundResource(R.drawable.bg_dialog_confirm_buy_shape);
        }
        // Instruments with zero decimals show the price truncated to a whole number, e.g. 3250.0
        // as 3250; the others get exactly two decimals.
        if (TradeUtil.getDecimalById(mParameter.ID,mContext)==0){
            price.setText(""+(int)(mParameter.price));
        }else {
            price.setText(transformdouble2FormatString(mParameter.price));
        }
        volume.setText(transformdouble2FormatString(mParameter.weight) + "kg");
        referFee.setText(transformdouble2FormatString(mFee));
        condition.setText("" + mParameter.pt);
        title.setText(titleText);
    }

    /**
     * The pattern "0.00" always keeps two fraction digits, and DecimalFormat rounds half-even by
     * default, e.g. 0.5 becomes 0.50 and 1234.567 becomes 1234.57.
     */
    private String transformdouble2FormatString(double d){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(d);
    }

    public void setData(Parameter.CloseBatchMarketOrder data, double fee, String orderID, String name) {
        mParameter = data;
        mFee = fee;
        // The title is the name, then the trade unit for orderID in parentheses, then that
        // instrument's quote code. It uses mContext, so it must run after construction.
        titleText = name.concat("(" + TradeUtil.getTradeUnitByID(mContext,orderID)+")").concat(TradeHelper.getQuoteConfig(mContext, orderID).getCode());
    }

    /**
     * Does nothing when no request was sent or the request is already unsubscribed.
     */
    public void unSubscribe(){
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()){
            mSubscribe.unsubscribe();
        }
    }
}
