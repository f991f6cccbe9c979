package com.dx168.efsmobile.trade.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.widgets.DaXiangTitle;

/**
 * Why less may go out than the account holds: the balance and the fetchable money that the
 * transfer-out screen last fetched (extras "balance" and "enablebal"), with the rule between them.
 */
public class TransferOutTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_out_tip);
        DaXiangTitle title = (DaXiangTitle) findViewById(R.id.common_toolbar);
        title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_balance)).setText(getString(R.string.transfer_balance,
                getIntent().getDoubleExtra("balance", 0)));
        ((TextView) findViewById(R.id.tv_enable_balance)).setText(getString(R.string.transfer_enable_balance,
                getIntent().getDoubleExtra("enablebal", 0)));
    }
}
