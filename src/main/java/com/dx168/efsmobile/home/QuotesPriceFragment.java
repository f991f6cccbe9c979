/*
 * Fills three fixed slots of a page with the names and quote figures of the categories given to
 * setCategories, and keeps those figures current from quotes that arrive on the event bus.
 * onCreateView binds one holder to each child of the inflated layout and tags each slot with its
 * index for one shared click listener. render lays out all slots from the category list and the
 * latest snapshot of each category. onNewQuote redraws only the slots whose category id matches
 * the quote's id. The fragment is on the bus from onViewCreated to onDestroyView, so it gets
 * quotes only while its views exist.
 */
package com.dx168.efsmobile.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.Quote;
import com.nortevio.quotation.QuoteCalculator;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the home screen's quote picker: up to three custom categories, each with its live
 * price, change and change in percent, coloured by its direction against the previous close. The
 * slot after the last category offers to add custom categories and the slots after it stay empty.
 */
public class QuotesPriceFragment extends BaseFragment {
    private static final int SECTION_COUNT = 3;

    /**
     * One holder per slot, created in onCreateView; the holders are null until then, so render
     * must not run earlier.
     */
    final QuotePriceViewHolder[] items = new QuotePriceViewHolder[SECTION_COUNT];
    /**
     * Starts empty so render works before setCategories is called; with no categories, only the
     * first slot shows, and it shows the add button.
     */
    List<Category> categories = new ArrayList<>();

    /**
     * The categories of this page, shown at once when the page has its views.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        // Before the views exist the holders are null and render would fail, so the list is only
        // kept here and onViewCreated renders it later.
        if (getView() != null) {
            render();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_quotes_price, container, false);
        QuotesPriceClickListener listener = new QuotesPriceClickListener(this);
        for (int i = 0; i < SECTION_COUNT; i++) {
            // Slot i is the layout's i-th child, so the layout needs at least SECTION_COUNT
            // children in slot order.
            items[i] = new QuotePriceViewHolder(view.getChildAt(i));
            // The index tag lets the one shared listener tell the slots apart.
            items[i].section.setTag(i);
            items[i].section.setOnClickListener(listener);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BusProvider.getInstance().register(this);
        render();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    private void render() {
        for (int i = 0; i < SECTION_COUNT; i++) {
            QuotePriceViewHolder item = items[i];
            boolean hasCategory = i < categories.size();
            // Example with two categories: slots 0 and 1 show prices and slot 2, whose index
            // equals the size, shows the add button. With one category, slot 2 is INVISIBLE and
            // still keeps its space. With three, no slot shows the button.
            item.section.setVisibility(i <= categories.size() ? View.VISIBLE : View.INVISIBLE);
            item.priceContainer.setVisibility(hasCategory ? View.VISIBLE : View.GONE);
            item.addQuoteButton.setVisibility(hasCategory ? View.GONE : View.VISIBLE);
            if (hasCategory) {
                Category category = categories.get(i);
                item.nameText.setText(category.name);
                // With no snapshot the figures are blanked, so a slot that showed another category
                // before does not keep that category's price.
                Quote snapshot = CategoryHelper.getSnapshotById(category.id);
                if (snapshot != null) {
                    show(item, snapshot);
                } else {
                    item.priceText.setText("");
                    item.priceFloatText.setText("");
                    item.priceFloatPercentText.setText("");
                }
            }
        }
    }

    @Subscribe
    public void onNewQuote(HomeEvent.NewQuoteEvent event) {
        Quote quote = event.getQuote();
        // Bounded by both sizes because the list may hold more categories than there are slots; if
        // a category is listed twice, both of its slots are updated.
        for (int i = 0; i < categories.size() && i < SECTION_COUNT; i++) {
            if (categories.get(i).id.equals(quote.getSid())) {
                show(items[i], quote);
            }
        }
    }

    private void show(QuotePriceViewHolder item, Quote quote) {
        // One colour for all three figures, from the current price against the previous close.
        int color = QuoteUtil.getValueTextColor(getResources(), quote.preClose, quote.now);
        item.priceText.setText(QuoteUtil.formatWithDefault(quote.now, quote.decimalDigits));
        item.priceFloatText.setText(QuoteUtil.format(QuoteCalculator.computeUpdrop(quote), quote.decimalDigits));
        item.priceFloatPercentText.setText(QuoteCalculator.computeUpdropPercent(quote));
        item.priceText.setTextColor(color);
        item.priceFloatText.setTextColor(color);
        item.priceFloatPercentText.setTextColor(color);
    }

    /**
     * Custom categories are chosen on the quote tab.
     */
    void onAddQuoteButtonClick() {
        BusProvider.getInstance().post(new Event.JumpToQuoteEvent());
    }

    /**
     * Opens the quote detail of the category tapped.
     */
    void handleSectionClick(int index, Category category) {
        Intent intent = new Intent(getActivity(), QuoteDetailActivity.class);
        // Only the id is passed, under the key "category_id"; the index is not used here.
        intent.putExtra("category_id", category.id);
        startActivity(intent);
    }

    static class QuotePriceViewHolder {
        @InjectView(R.id.quote_price_section)
        ViewGroup section;
        @InjectView(R.id.ll_price_container)
        ViewGroup priceContainer;
        @InjectView(R.id.tv_category_name)
        TextView nameText;
        @InjectView(R.id.tv_category_price)
        TextView priceText;
        @InjectView(R.id.tv_category_price_float)
        TextView priceFloatText;
        @InjectView(R.id.tv_category_price_float_percent)
        TextView priceFloatPercentText;
        @InjectView(R.id.v_add_custom_quote)
        View addQuoteButton;

        QuotePriceViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
