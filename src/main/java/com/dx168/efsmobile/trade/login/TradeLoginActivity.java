package com.dx168.efsmobile.trade.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.Event;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.listener.LoginListener;
import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.Result;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * The trade login: TradeLoginFragment, which closes it once the trade account is logged in. An
 * account that has not signed the protocol of settlement by proxy is shown it then
 * (SecureProtocolActivity). A successful login reports RESULT_OK to the screen that asked for it.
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
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TradeProxy.getInstance().removePacketListener(protocolListener);
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Posted by TradeLoginFragment just before it closes this screen.
     */
    @Subscribe
    public void onTradeLogin(Event.TradeLoginEvent event) {
        if (event.loginSuccess) {
            setResult(RESULT_OK);
        }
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
