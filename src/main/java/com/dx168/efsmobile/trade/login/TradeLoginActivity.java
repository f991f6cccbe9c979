package com.dx168.efsmobile.trade.login;

import android.support.v4.app.Fragment;

import com.dx168.efsmobile.R;

/**
 * The trade login: TradeLoginFragment, which closes it once the trade account is logged in.
 */
public class TradeLoginActivity extends TitledFragmentActivity {

    @Override
    protected int getTitleRes() {
        return R.string.trade_login_title;
    }

    @Override
    protected Fragment createFragment() {
        return new TradeLoginFragment();
    }
}
