package com.dx168.efsmobile.trade.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dx168.efsmobile.R;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.listener.LoginListener;
import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.Result;

/**
 * The trade login: TradeLoginFragment, which closes it once the trade account is logged in. An
 * account that has not signed the protocol of settlement by proxy is shown it then
 * (SecureProtocolActivity).
 */
public class TradeLoginActivity extends TitledFragmentActivity {

    private final LoginListener protocolListener = new LoginListener() {
        @Override
        public void onProcess(final Result result, boolean isReLogin) {
            if (!isReLogin && result.isSuccess() && !((LoginResult) result).protocolSigned) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(TradeLoginActivity.this, SecureProtocolActivity.class));
                    }
                });
            }
        }

        @Override
        public void onFailure() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeProxy.getInstance().addPacketListener(protocolListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TradeProxy.getInstance().removePacketListener(protocolListener);
    }

    @Override
    protected int getTitleRes() {
        return R.string.trade_login_title;
    }

    @Override
    protected Fragment createFragment() {
        return new TradeLoginFragment();
    }
}
