/*
 * Shows the account's fund figures. onCreate fetches them at once through onRightActionClick,
 * which first ends any running fetch. show turns a successful Fund into formatted amounts, two
 * percentages and the ring's progress. A refused fetch toasts the state's text, and a failed one
 * toasts the error's message unless the token has expired. The subscription is kept so that a new
 * fetch or onDestroy can end it.
 */
package com.dx168.efsmobile.trade.holding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.transfer.TransferActivity;
import com.dx168.efsmobile.trade.util.Feedback;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.Fund;
import com.dx168.trade.widgets.RoundProgressBar;
import com.nortevio.tools.DateUtil;

import java.text.DecimalFormat;

import butterknife.ButterKnife;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The trade account's funds at a glance: net assets, margins, available money and the gains, the
 * ring showing the share of the net assets held as margin. Refreshes from the title; opens the
 * transfers.
 */
public class FundPartnerActivity extends BaseActivity {

    TextView mTvDate;
    TextView assetValue;
    TextView maintenance;
    TextView assetProfitLoss;
    TextView bailMoney;
    TextView enableMoney;
    TextView maintenanceProportion;
    TextView enableMoneyProportion;
    RoundProgressBar mRoundProgressBar;
    TextView todayProfit;

    /**
     * DecimalFormat is not thread-safe. This one is used only by show, which runs on the main
     * thread because of observeOn.
     */
    private final DecimalFormat money = new DecimalFormat("0.00");
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_partner);
        ButterKnife.inject(this);
        ((DaXiangTitle) findViewById(R.id.common_toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        onRightActionClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always assigns subscription through onRightActionClick, so it is not null here.
        subscription.unsubscribe();
        ButterKnife.reset(this);
    }

    /**
     * Fetches the funds again.
     */
    void onRightActionClick() {
        // Ending the earlier fetch keeps a late answer from overwriting a newer one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = TradeApi.getFund()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Fund>(this) {
                    @Override
                    public void onNext(Fund fund) {
                        if (fund.isSuccess()) {
                            show(fund);
                        } else {
                            ToastUtil.getInstance().showToast(Feedback.query(fund.state));
                        }
                    }

                    @Override
                    public void onError(TradeException e) {
                        super.onError(e);
                        // super.onError runs for every error. Only an expired token is kept out of
                        // the toast.
                        if (e.errorCode != ErrorCode.TOKEN_IS_EXPIRED) {
                            ToastUtil.getInstance().showToast(e.msg);
                        }
                    }
                });
    }

    void onTransferMoneyClick() {
        startActivity(new Intent(this, TransferActivity.class));
    }

    private void show(Fund fund) {
        // Net assets are balance plus the floating gain or loss. Both shares divide by assets only
        // when it is positive, so zero or negative assets show 0.0%. Example: balance 10000, float
        // -500 and margin 1900 give assets 9500 and a margin share of 0.2.
        double assets = fund.balance + fund.floatProfitLoss;
        double marginShare = assets > 0 ? fund.margin / assets : 0;
        mTvDate.setText(DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        assetValue.setText(money.format(assets));
        maintenance.setText(money.format(fund.margin));
        // The amount shown here is balance minus available money; fund.margin is shown on the line
        // above instead.
        bailMoney.setText(money.format(fund.balance - fund.enableMoney));
        enableMoney.setText(money.format(fund.enableMoney));
        assetProfitLoss.setText(money.format(fund.floatProfitLoss));
        todayProfit.setText(money.format(fund.todayProfitLoss));
        maintenanceProportion.setText(percent(marginShare));
        enableMoneyProportion.setText(percent(assets > 0 ? fund.enableMoney / assets : 0));
        // The ring takes a whole percent: a share of 0.2 gives 20, and 0.1234 gives 12.
        mRoundProgressBar.setProgress((int) Math.round(marginShare * 100));
    }

    private static String percent(double share) {
        // Scaled to percent with one decimal place: a share of 0.2 shows "20.0%", and 0.1234 shows
        // "12.3%".
        return new DecimalFormat("0.0").format(share * 100) + "%";
    }
}
