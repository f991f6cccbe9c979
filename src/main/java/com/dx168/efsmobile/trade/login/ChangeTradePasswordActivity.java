package com.dx168.efsmobile.trade.login;

import android.os.Bundle;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;

/**
 * Changing the trade password of the logged-in trade account: ResetPasswordFragment, with its own
 * title bar, which closes it once the password is changed.
 */
public class ChangeTradePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new ResetPasswordFragment())
                    .commit();
        }
    }
}
