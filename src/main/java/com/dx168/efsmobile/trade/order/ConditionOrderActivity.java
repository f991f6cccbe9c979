/*
 * Shows ProfitLossSettingFragment under the profit/loss title for the Category passed in the
 * intent.
 */
package com.dx168.efsmobile.trade.order;

import android.support.v4.app.Fragment;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.login.TitledFragmentActivity;
import com.dx168.efsmobile.trade.setting.ProfitLossSettingFragment;
import com.nortevio.quotation.Category;

/**
 * The stop profit/loss of the holding of the category in the "intent_category" extra
 * (ProfitLossSettingFragment).
 */
public class ConditionOrderActivity extends TitledFragmentActivity {

    @Override
    protected int getTitleRes() {
        return R.string.trade_profit_loss;
    }

    @Override
    protected Fragment createFragment() {
        // The extra is required: without it the category is null and reading nickName throws.
        Category category = getIntent().getParcelableExtra("intent_category");
        // Only the category's nickName is passed on to the fragment.
        return ProfitLossSettingFragment.build(category.nickName);
    }
}
