package com.dx168.efsmobile.trade.transfer;

import android.support.v4.app.Fragment;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.login.TitledFragmentActivity;

/**
 * Bank transfers of the logged-in trade account on a screen of their own: TransferFrament.
 */
public class TransferActivity extends TitledFragmentActivity {

    @Override
    protected int getTitleRes() {
        return R.string.transfer_title;
    }

    @Override
    protected Fragment createFragment() {
        return new TransferFrament();
    }
}
