/*
 * Interface a home screen implements so a caller can get its context and push activity lists,
 * custom quote categories and single quote changes to render.
 */
package com.dx168.efsmobile.home.view;

import android.content.Context;

import com.nortevio.data.DxActivity;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.Quote;

import java.util.List;

public interface HomeView {

    Context getContext();

    void renderDxActivities(List<DxActivity> activityList);

    void renderQuoteCustome(List<Category> categories);

    void renderQuoteChanged(Quote quote);
}
