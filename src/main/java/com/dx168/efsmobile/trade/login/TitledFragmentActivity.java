/*
 * Base for screens made of a title bar and a fragment container. Subclasses supply the title
 * resource and the first fragment, and onCreate installs both. On re-creation the fragment manager
 * restores whichever fragment was showing, so createFragment is called only on a fresh start.
 */
package com.dx168.efsmobile.trade.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.widgets.DaXiangTitle;

/**
 * A title with a back button over one screen's fragments.
 */
public abstract class TitledFragmentActivity extends BaseActivity {

    /**
     * String resource shown as the bar's title.
     */
    protected abstract int getTitleRes();

    /**
     * The fragment shown first.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_container);
        DaXiangTitle title = (DaXiangTitle) findViewById(R.id.common_toolbar);
        title.setActionTitle(getString(getTitleRes()));
        title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole activity instead of stepping back through fragments.
                finish();
            }
        });
        // Skipped after re-creation, so the restored fragment is not covered by a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, createFragment())
                    .commit();
        }
    }
}
