package com.dx168.efsmobile.application;

import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.dx168.efsmobile.R;

/**
 * Base of the app's activities. A layout that holds a Toolbar with the id toolbar gets it as the
 * action bar, and subclasses set it up in onInitToolBar.
 */
public class BaseActivity extends ActionBarActivity {

    /**
     * The screen in front, or null while none of the app's screens is.
     */
    private static BaseActivity front;

    public static BaseActivity getFront() {
        return front;
    }

    @Override
    protected void onResume() {
        super.onResume();
        front = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (front == this) {
            front = null;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            onInitToolBar(toolbar);
        }
    }

    protected void onInitToolBar(Toolbar toolbar) {
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }
}
