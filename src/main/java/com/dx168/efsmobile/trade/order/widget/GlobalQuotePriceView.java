/*
 * Shows the price of one category at a time, with categories as the ring of choices and current as
 * the index into it. show is the single path for a switch: it records the index, draws the cached
 * snapshot at once, and subscribes to live quotes only if the view is attached. Attaching
 * resubscribes the current category and detaching unsubscribes, so the feed runs only while the
 * view is on screen. setCategories must be given a non-empty list, as show reads its element at
 * the index.
 */
package com.dx168.efsmobile.trade.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.Event;
import com.dx168.efsmobile.quote.QuoteDetail;
import com.dx168.efsmobile.trade.widget.QuotePriceView;
import com.google.common.collect.Lists;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;

import java.util.List;

/**
 * The live price of one of several categories, outside the trade screens. It shows the first one;
 * a tap on the name goes on to the next (posting a GlobalQuotePriceCategoryChangeEvent). It takes
 * the quote feed while it is on the screen.
 */
public class GlobalQuotePriceView extends QuotePriceView implements MessageProxy.OnQuoteListener {

    private List<Category> categories;
    /**
     * Kept across detach so that reattaching resumes the same category.
     */
    private int current;

    public GlobalQuotePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(R.id.tv_category).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categories != null && categories.size() > 1) {
                    // The index wraps: with 3 categories, a tap at index 2 goes to 0. With one
                    // category or none, a tap does nothing.
                    show((current + 1) % categories.size());
                    BusProvider.getInstance().post(new Event.GlobalQuotePriceCategoryChangeEvent());
                }
            }
        });
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        show(0);
    }

    private void show(int index) {
        current = index;
        Category category = categories.get(index);
        Quote snapshot = CategoryHelper.getSnapshotById(category.id);
        // Without a snapshot, a quote made from the category alone is drawn, so the view is not
        // left blank until the feed answers.
        update(new QuoteDetail(snapshot != null ? snapshot : new Quote(category)));
        // When not attached, the subscription waits for onAttachedToWindow, which calls show
        // again.
        if (isAttachedToWindow()) {
            MessageProxy.getInstance().subscribe(Lists.newArrayList(category), this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (categories != null) {
            show(current);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageProxy.getInstance().unsubscribe();
    }

    @Override
    public void onNewQuote(Quote quote) {
        // Quotes for any category other than the current one are dropped, so a quote arriving late
        // for the previous category is not drawn.
        if (quote.getSid().equals(categories.get(current).id)) {
            update(new QuoteDetail(quote));
        }
    }

    @Override
    public void onQiankun(Qiankun qiankun) {
    }
}
