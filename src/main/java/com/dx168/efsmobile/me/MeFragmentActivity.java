/*
 * Base for Me screens that hold a single fragment: a subclass supplies the fragment and the title
 * text, and this class places the fragment in the container.
 */
package com.dx168.efsmobile.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.widgets.DaXiangTitle;

/**
 * A screen of the Me tab that shows one fragment under a title with a back button.
 */
abstract class MeFragmentActivity extends MeActivity {

    protected abstract int getTitleRes();

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // After recreation, the fragment manager restores the earlier fragment, so adding a new
        // one here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, createFragment()).commit();
        }
    }

    @Override
    protected void onInitToolBar(Toolbar toolbar) {
        // The super call keeps the back button that closes the screen.
        super.onInitToolBar(toolbar);
        ((DaXiangTitle) toolbar).setActionTitle(getString(getTitleRes()));
    }
}
