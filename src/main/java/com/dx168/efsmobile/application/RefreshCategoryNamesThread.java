/*
 * A thread that refreshes quote category names for MainActivity from the saved category list and
 * local sort order. It runs off the caller's thread when started with start().
 */
package com.dx168.efsmobile.application;

import com.nortevio.quotation.CategoryHelper;
import com.dx168.efsmobile.quote.QuoteUtil;

class RefreshCategoryNamesThread extends Thread {
    final MainActivity activity;

    RefreshCategoryNamesThread(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void run() {
        CategoryHelper.refreshCategoryName(activity, CategoryHelper.getCategoryList(activity),
                QuoteUtil.getLocalSort(activity));
    }
}
