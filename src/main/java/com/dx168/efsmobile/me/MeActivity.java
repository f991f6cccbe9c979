package com.dx168.efsmobile.me;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.widgets.DaXiangTitle;

/**
 * A screen of the Me tab: its views are injected once its layout is set, and the back button of
 * its title closes it.
 */
public abstract class MeActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.inject(this);
    }

    @Override
    protected void onInitToolBar(Toolbar toolbar) {
        ((DaXiangTitle) toolbar).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }
}
