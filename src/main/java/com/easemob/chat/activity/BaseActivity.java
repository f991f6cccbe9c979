/*
 * Base activity that, each time a layout is set, looks up an optional status-bar placeholder view
 * and shows it only on API level 19, hiding it on every other level. It also offers a back handler
 * that closes the activity.
 */
package com.easemob.chat.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.easemob.chat.R;

/**
 * 该活动类暂时仅用于 setContentView 时初始化 statusBarView
 */
public class BaseActivity extends ActionBarActivity {
    private View statusBarView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Null when the layout has no common_status_bar view, in which case initStatusBarView does
        // nothing.
        statusBarView=findViewById(R.id.common_status_bar);
        initStatusBarView();
    }
    private void initStatusBarView(){
        if(statusBarView!=null){
            if (Build.VERSION.SDK_INT == 19) {
                statusBarView.setVisibility(View.VISIBLE);
            } else {
                statusBarView.setVisibility(View.GONE);
            }
        }
    }
    public void back(View view) {
        finish();
    }
}
