package com.dx168.efsmobile.trade.login;

import android.os.Bundle;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * The protocol of settlement by proxy, which a trade account signs once after its login:
 * SecureProtocolFragment, with its own title bar; closes once it is signed.
 */
public class SecureProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        BusProvider.getInstance().register(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new SecureProtocolFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onSigned(Event.SignProtocolSuccessEvent event) {
        finish();
    }
}
