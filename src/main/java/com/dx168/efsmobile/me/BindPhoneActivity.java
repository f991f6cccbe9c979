package com.dx168.efsmobile.me;

import android.support.v4.app.Fragment;

import com.dx168.efsmobile.R;

/**
 * Binds a phone to the logged-in WeChat account, or replaces the bound phone.
 */
public class BindPhoneActivity extends MeFragmentActivity {

    @Override
    protected int getTitleRes() {
        return R.string.bind_phone_title;
    }

    @Override
    protected Fragment createFragment() {
        return new BindPhoneFragment();
    }
}
