/*
 * Shows PushSettingFragment under the push setting title, through the fragment screen base.
 */
package com.dx168.efsmobile.me;

import android.support.v4.app.Fragment;

import com.dx168.efsmobile.R;

/**
 * The push switches of the logged-in user.
 */
public class PushSettingActivity extends MeFragmentActivity {

    @Override
    protected int getTitleRes() {
        return R.string.push_setting;
    }

    @Override
    protected Fragment createFragment() {
        return new PushSettingFragment();
    }
}
