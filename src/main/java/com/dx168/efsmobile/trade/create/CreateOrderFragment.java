/*
 * Builds the list of tradable categories for an order-entry screen by matching the market's
 * categories against quote configs. The user can then switch category through a drop-down window
 * or a spinner, and the event bus keeps subscribers in step. initCategory fills tradeCategories
 * and the parallel categoryNames, and afterCategoryInit then builds the selection window over
 * those names and loads data for the starting category. A selection goes through onItemSelect,
 * which updates the shown name, price range, quote subscription and chart, then posts a
 * CategoryEvent that onCategoryChanged maps back to an index. Window and spinner positions index
 * tradeCategories directly, so both lists must keep the same order.
 */
package com.dx168.efsmobile.trade.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.BaseManageBidFragment;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.order.adapter.SpinnerAdapter;
import com.dx168.efsmobile.widgets.CategorySelectWindow;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.gg.TradeConfig;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public abstract class CreateOrderFragment extends BaseManageBidFragment {
    /**
     * Categories that belong to the market and are marked for display in the quote configs, in
     * config order; indexes match categoryNames and the selection positions.
     */
    List<Category> tradeCategories = new ArrayList<>();
    @InjectView(R.id.tv_category)
    TextView categoryView;
    @InjectView(R.id.sp_category)
    Spinner spinner;
    /**
     * Every category of the market, before filtering against the quote configs.
     */
    List<Category> categories;

    private static final String MARKET = "PMEC";
    private CategorySelectWindow categorySelectWindow;
    /**
     * One name per tradeCategories entry at the same index; it is cleared and refilled rather than
     * reassigned, which keeps the list object handed to the selection window at creation.
     */
    private List<String> categoryNames = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_create_bid;
    }

    @Override
    protected Category initCategory() {
        // Clearing first keeps a repeated call from appending the same categories again.
        tradeCategories.clear();
        categories = CategoryHelper.getCategoriesByMarket(
                getActivity().getApplicationContext(), MARKET);
        List<TradeConfig.QuoteConfig> quoteConfigs = TradeHelper.getQuotes(getActivity());
        if (quoteConfigs != null && !quoteConfigs.isEmpty()) {
            // The outer loop over configs gives tradeCategories the config order, and only configs
            // with isDisplay 1 count; a category matched by two displayed configs is added twice
            // and keeps the later tradeId.
            for (TradeConfig.QuoteConfig quoteConfig : quoteConfigs) {
                for (Category category : categories) {
                    if (quoteConfig.getIsDisplay() == 1
                            && category.id.equals(quoteConfig.getCategoryId())) {
                        // Writes the config id onto the shared Category object so later data loads
                        // for this category use it.
                        category.tradeId = quoteConfig.getID();
                        tradeCategories.add(category);
                    }
                }
            }
        }
        refillCategoryNames();
        // The first tradable category becomes the starting one; null when nothing matched, as when
        // the quote configs are null or empty.
        return tradeCategories.isEmpty()?null:tradeCategories.get(0);
    }

    @Override
    protected void afterCategoryInit() {
        super.afterCategoryInit();
        // The window must exist before onCategoryChange can run, since that handler uses it
        // directly.
        initCategorySelectWindow();
        if (currentCategory != null) {
            initDatas(currentCategory.tradeId);
        }
        // Shows an empty label when there is no current category or its name is empty.
        categoryView.setText(currentCategory != null
                && !TextUtils.isEmpty(currentCategory.name) ? currentCategory.name : "");
        categoryView.setVisibility(View.VISIBLE);
    }

    private void initCategorySelectWindow() {
        if (categorySelectWindow == null) {
            categorySelectWindow = new CategorySelectWindow(getActivity(), categoryNames);
            categorySelectWindow
                    .setOnTypeSelectListener(new CategorySelectWindow.OnTypeSelectListener() {
                        @Override
                        public void onTypeSelect(int position) {
                            onItemSelect(position);
                        }
                    });
        }
    }

    @OnClick(R.id.tv_category)
    public void onCategoryChange(View v) {
        // Skips showing when the window is already open; the drop-down is offset 8dp horizontally
        // from the label.
        if (!categorySelectWindow.isShowing()) {
            categorySelectWindow.showAsDropDown(categoryView, DensityUtil.convertDpToPx(getActivity(), 8), 0);
        }
    }

    private void refillCategoryNames() {
        categoryNames.clear();
        if (tradeCategories != null && !tradeCategories.isEmpty()) {
            for (Category tradeCategory : tradeCategories) {
                categoryNames.add(tradeCategory.name);
            }
        }
    }

    //此方法暂时不用
    private void initSpinner() {
        // Maps each trade category to its display name for the spinner; every branch of the switch
        // returns the same name.
        List<String>data= FluentIterable.from(tradeCategories).transform(new Function<Category, String>() {
            @Nullable
            @Override
            public String apply(@Nullable Category input) {
                switch (input.bidQuoteSide.toString().trim()){
                    case "千克":
                        return input.name;
                    case "150千克":
                        return input.name;
                }
                return input.name;
            }
        }).toList();
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity().getApplicationContext(), R.layout.spinner_item, data);
        spinner.setAdapter(spinnerAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemSelectedEnter(view, position, this);
                onItemSelect(position);
                NBSEventTraceEngine.onItemSelectedExit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Position indexes tradeCategories, as given by the window or spinner, and currentCategory is
     * expected to be set. Nothing happens when the chosen id is already current, which also ends
     * the round trip when the posted event comes back to onCategoryChanged.
     */
    final void onItemSelect(int position) {
        Category category = tradeCategories.get(position);
        if (!currentCategory.id.equals(category.id)) {
            currentCategory = category;
            categoryView.setText(currentCategory.name);
            setPriceRange(currentCategory);
            // The old quote subscription is dropped before onCategoryChanged runs with the new
            // currentCategory.
            unsubscribeQuote();
            onCategoryChanged();
            // The chart restarts only while it is showing.
            if (isChartShowing) {
                Log.d(TAG, "===start chartFragment onItemSelected===");
                homeChartFragment.start(currentCategory.id, currentCategory.bondCategory,
                        currentCategory.decimalDigits);
            }
            // Notifies bus subscribers, including this fragment's own onCategoryChanged, of the
            // new id.
            BusProvider.getInstance().post(new Event.CategoryEvent(currentCategory.id));
        }
    }

    /**
     * Finds the event id's index, defaulting to 0 when absent. Example: ids [A, B, C] and event B
     * give index 1, the spinner moves there, and if the fragment is visible with a current
     * category, onItemSelect(1) switches to B unless B is already current.
     */
    @Subscribe
    public void onCategoryChanged(Event.CategoryEvent categoryEvent){
        String id = categoryEvent.id;
        int selectIndex = 0;

        for (Category category : tradeCategories) {
            if (category.id.equals(id)) {
                selectIndex = tradeCategories.indexOf(category);
            }
        }
        spinner.setSelection(selectIndex);
        if (getUserVisibleHint() && !tradeCategories.isEmpty() && currentCategory != null) {
            onItemSelect(selectIndex);
        }

    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering after the superclass has set up the view lets onCategoryChanged receive
        // CategoryEvents.
        BusProvider.getInstance().register(this);
    }


}
