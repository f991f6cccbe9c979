/*
 * A LinearLayout that inflates a ViewPager of quote pages, a circle page indicator and a
 * "(n/total)" position label. setAdapter wires the indicator to the pager and adds a page listener
 * that keeps currentIndex and the label in step with the selected page. Both the label methods
 * read the pager's adapter, so setAdapter has to run before setIndexText.
 * subscribeCustomerQuoteData subscribes to quotes for the user's custom categories and re-posts
 * each new quote as a bus event from the view's message queue.
 */
package com.dx168.efsmobile.home.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.HomeEvent;
import com.dx168.efsmobile.home.adapter.QuotesPricePagerAdapter;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * 汇市选择widget
 */
public class QuoteChooseView extends LinearLayout {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private TextView marketIndexText;

    /**
     * Zero-based page position; the label shows it plus one, so index 0 of a 3-page adapter reads
     * "(1/3)". It is public, so a caller can set it and then call setIndexText.
     */
    public int currentIndex = 0;

    public QuoteChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_quote_choose, this, true);
        viewPager = ((ViewPager) findViewById(R.id.vp_quote_choose));
        // Keeps up to two pages on each side of the current one alive, so nearby pages are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2);
        marketIndexText = (TextView) findViewById(R.id.tv_marketIndexText);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.vp_quote_choose_indicator);
    }

    public QuoteChooseView(Context context) {
        this(context, null);
    }

    public QuoteChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rewrites the label from currentIndex and the adapter count; it needs an adapter already set
     * through setAdapter.
     */
    public void setIndexText(){
        marketIndexText.setText("(" + (currentIndex + 1) + "/"
                + viewPager.getAdapter().getCount() + ")");
    }

    public void setAdapter(QuotesPricePagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);

        // Uses the currentIndex held at the time the adapter is set, not a position read from the
        // pager.
        marketIndexText.setText("(" + (currentIndex + 1) + "/"
                + viewPager.getAdapter().getCount() + ")");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int currentIndex) {
                // The trace engine's enter and exit calls bracket the handler body and are kept as
                // a pair.
                NBSEventTraceEngine.onPageSelectedEnter(currentIndex,this);
                // The parameter shadows the field, so the outer field is assigned through
                // QuoteChooseView.this.
                QuoteChooseView.this.currentIndex = currentIndex;
                marketIndexText.setText("(" + (currentIndex + 1) + "/"
                        + viewPager.getAdapter().getCount() + ")");
                NBSEventTraceEngine.onPageSelectedExit();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    public void subscribeCustomerQuoteData() {
        List<Category> categories = QuoteUtil.getCustomCategories(getContext());
        // With no custom categories nothing is subscribed and no quote events are posted.
        if (categories.size() != 0) {
            MessageProxy.getInstance().subscribe(categories, new MessageProxy.OnQuoteListener() {
                @Override
                public void onNewQuote(final Quote quote) {
                    // post() queues the Runnable on the view's message queue, so bus subscribers
                    // get the quote on the UI thread whatever thread delivered it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.getInstance().post(new HomeEvent.NewQuoteEvent(quote));
                        }
                    });
                }

                // Qiankun messages are received but ignored.
                @Override
                public void onQiankun(Qiankun qiankun) {

                }
            });
        }
    }
}
