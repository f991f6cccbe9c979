package com.dx168.efsmobile.trade.create;

import android.os.Bundle;

import com.dx168.efsmobile.trade.Event;
import com.nortevio.tools.BusProvider;

/**
 * An order for one category, opened from a page or a notification: the buy or sell page (as
 * CreateOrderActivity) switched to the category of the "intent_quote_id" extra.
 */
public class CreateSpecialOrderActivity extends CreateOrderActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String categoryId = getIntent().getStringExtra("intent_quote_id");
        if (savedInstanceState == null && categoryId != null) {
            BusProvider.getInstance().post(new Event.CategoryEvent(categoryId));
        }
    }
}
