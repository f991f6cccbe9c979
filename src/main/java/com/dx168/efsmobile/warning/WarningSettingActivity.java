/*
 * Opens the price warning screen from intent extras and hosts its fragment in fl_container. Key
 * events go to that fragment before the activity's own handling.
 */
package com.dx168.efsmobile.warning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.quote.QuoteDetail;
import com.nortevio.quotation.Category;

/**
 * The price warnings of a category: WarningSettingFragment for the category and quote of its
 * extras, which gets the key events first; its back closes this screen.
 */
public class WarningSettingActivity extends BaseActivity {

    /**
     * Extra keys shared by start and onCreate. If the names differ, getParcelableExtra finds
     * nothing and the fragment is built with null category and quote.
     */
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_QUOTE_DETAIL = "quoteDetail";

    public static void start(Context context, Category category, QuoteDetail quoteDetail) {
        context.startActivity(new Intent(context, WarningSettingActivity.class)
                .putExtra(KEY_CATEGORY, category)
                .putExtra(KEY_QUOTE_DETAIL, quoteDetail));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_setting);
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second one in fl_container.
        if (savedInstanceState == null) {
            Category category = getIntent().getParcelableExtra(KEY_CATEGORY);
            QuoteDetail quoteDetail = getIntent().getParcelableExtra(KEY_QUOTE_DETAIL);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new WarningSettingFragmentBuilder(category, quoteDetail).build())
                    .commit();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // && binds tighter than ||. When the fragment consumes the event, the default dispatch is
        // skipped. With no fragment, or an event it leaves unhandled, the activity handles it.
        return fragment != null && fragment.handleDispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
