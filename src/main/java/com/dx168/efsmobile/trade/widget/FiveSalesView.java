/*
 * Shows a five-level order book: five sell rows stacked above five buy rows, each row showing a
 * label, a price and a volume. Callers set the category and trade operation, then push quotes
 * through update, which posts the redraw to the UI thread and ignores quotes for other categories.
 * Tapping a row reports the row's screen position, parsed price and price color to the
 * FiveSalesListener. When the limit-price type is chosen, the row nearest the spread on the
 * opposite side (lowest sell for buying, highest buy for selling) is read back after each refresh
 * and its price is reported as the market price.
 */
package com.dx168.efsmobile.trade.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.data.FiveSales;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.Quote;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.trade.menu.Operation;
import com.dx168.efsmobile.trade.menu.PriceType;
import com.dx168.efsmobile.utils.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class FiveSalesView extends LinearLayout implements View.OnClickListener {
    /**
     * Set by setSelectedBackground; only LIMIT_PRICE changes behaviour, making each refresh report
     * the selected row's price.
     */
    private PriceType priceType;

    /**
     * Filled by initView in container order: index 0 is the top sell row and index 4 the bottom
     * one, just above the buy rows.
     */
    private List<View> sellViews = new ArrayList<>(5);
    /**
     * Index 0 is the top buy row, directly under the sell rows.
     */
    private List<View> buyViews = new ArrayList<>(5);

    private LinearLayout sellContainer;
    private LinearLayout buyContainer;
    private LinearLayout howToUseFive;
    private View separatorView;

    //当前选中的背景
    private Drawable selectedBackground;
    private Drawable unselectedBackground;

    private Category category;
    private Operation operation = Operation.BUY;
    private boolean isInitData = false;

    private FiveSalesListener listener;

    /**
     * Row whose price fireMarketPrice reads; chosen by setSelectedView from the operation, and
     * null until that first runs.
     */
    private View selectedView;
    private Drawable pressItemDrawable;

    /**
     * Only quotes whose sid equals this category's id are drawn, so this must be set before quotes
     * arrive.
     */
    public void setCategory(Category category) {
        this.category = category;
        this.isInitData = false;
    }

    /**
     * Takes effect on the next setSelectedBackground call, which is where the selected row is
     * recomputed.
     */
    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public FiveSalesView(Context context) {
        this(context, null);
    }

    public void setFiveSalesListener(FiveSalesListener listener) {
        this.listener = listener;
    }

    public FiveSalesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveSalesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * The layout is inflated into this view itself before the lookups, so findViewById can resolve
     * the containers that initView then fills.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_five_sales, this);
        setOrientation(LinearLayout.VERTICAL);
        sellContainer = (LinearLayout) findViewById(R.id.ll_sell_container);
        buyContainer = (LinearLayout) findViewById(R.id.ll_buy_container);
        howToUseFive = (LinearLayout) findViewById(R.id.ll_howToUseFive);
        separatorView = findViewById(R.id.v_separator);
        selectedBackground = getResources().getDrawable(R.drawable.five_sale_selected_item_bg);
        unselectedBackground = getResources().getDrawable(R.drawable.five_sale_unselected_item_bg);
        setBackgroundDrawable(unselectedBackground);
        pressItemDrawable = getResources().getDrawable(R.drawable.five_buy_sell_press);
        initView();
    }

    /**
     * Builds ten reusable rows once; later refreshes only rewrite their text. The click listener
     * sits on each row's rl_buy_sell child, so onClick receives that child rather than the row
     * root.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < 5; i++) {//第一个position是最高的卖价
            View itemView = inflater.inflate(R.layout.item_buy_sell, sellContainer, false);
            ViewHolder.get(itemView, R.id.rl_buy_sell).setOnClickListener(this);
            sellContainer.addView(itemView);
            sellViews.add(itemView);
        }
        for (int i = 0; i < 5; i++) {//第一个position是最高的买价
            View itemView = inflater.inflate(R.layout.item_buy_sell, buyContainer, false);
            ViewHolder.get(itemView, R.id.rl_buy_sell).setOnClickListener(this);
            buyContainer.addView(itemView);
            buyViews.add(itemView);
        }
    }

    /**
     * Slides v 200 pixels to the left over one second, overshooting at the end.
     */
    public void slideview(View v, int[] location) {
        TranslateAnimation demo = new TranslateAnimation(0, -200, 0, 0);
        demo.setInterpolator(new OvershootInterpolator());
        demo.setDuration(1000);
        demo.setStartOffset(0);
        demo.setFillBefore(true);
        v.startAnimation(demo);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (listener != null) {
            TextView tvPrice = (TextView) ViewHolder.get(v, R.id.tv_price);
            int[] location = new int[2];
            Point p = new Point();
            v.getLocationOnScreen(location);
            p.set(location[0], location[1]);
            // The point is the tapped view's on-screen top-left moved right by the price text's
            // left offset; e.g. a view at (40, 900) with tv_price at left 120 gives (160, 900).
            p.x = p.x + tvPrice.getLeft();
            // Price text that doesn't parse as a float throws NumberFormatException, which is
            // swallowed, so such a tap reports nothing.
            try {
                listener.onItemClicked(p, new Float(tvPrice.getText().toString()), tvPrice.getCurrentTextColor());
            } catch (NumberFormatException e) {

            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Quotes without five-level data are dropped here; the rest are redrawn through post, so the
     * text is changed on the UI thread whatever thread calls this.
     */
    public void update(final Quote quote) {
        if(quote.fiveSales != null){
            post(new Runnable() {
                @Override
                public void run() {
                    notifyDataChanged(quote);
                }
            });
        }
    }

    /**
     * Recomputes the selected row from the current operation and, for limit price, reports its
     * price at once rather than waiting for the next quote.
     */
    public void setSelectedBackground(PriceType priceType) {
        this.priceType = priceType;
        setSelectedView();
        if (priceType == PriceType.LIMIT_PRICE) {
            fireMarketPrice();
        }
    }

    /**
     * Buying targets the last sell row, the lowest ask, shown just above the buy rows; selling
     * targets the first buy row, the highest bid. Any other operation keeps the previous
     * selection.
     */
    private void setSelectedView() {
        if (operation == Operation.BUY) {
            selectedView = sellViews.get(sellViews.size() - 1);
        } else if (operation == Operation.SELL) {
            selectedView = buyViews.get(0);
        }
    }

    /**
     * Red above the previous close, green below, black when equal; e.g. now 10.5 against preClose
     * 10.2 gives red.
     */
    private int getTextColor(double now, double preClose) {
        if (now > preClose) {
            return getResources().getColor(R.color.quote_price_red);
        } else if (now < preClose) {
            return getResources().getColor(R.color.quote_price_green);
        }
        return getResources().getColor(R.color.quote_price_black);
    }

    private void notifyDataChanged(Quote quote) {
        if (quote.getSid().equals(this.category.id)) {
            FiveSales fiveSales = quote.fiveSales;
            //卖的价格从高到低
            String label = "卖";
            // Sell level i goes to row 4 - i, so 卖1 sits lowest, next to the buy rows, and 卖5 on
            // top. With three sell levels, rows 4, 3 and 2 are rewritten and rows 0 and 1 keep
            // their old text. Expects at most five levels.
            for (int i = 0, reverse = 4, len = fiveSales.sell.size(); i < len; i++, reverse--) {
                FiveSales.Order order = fiveSales.sell.get(i);
                View itemView = sellViews.get(reverse);
                ((TextView) ViewHolder.get(itemView, R.id.tv_label)).setText(label + (i + 1));
                ((TextView) ViewHolder.get(itemView, R.id.tv_price)).setText(QuoteUtil.format(order.value, quote.decimalDigits));
                ((TextView) ViewHolder.get(itemView, R.id.tv_price)).setTextColor(getTextColor(order.value, quote.preClose));
                ((TextView) ViewHolder.get(itemView, R.id.tv_volume)).setText(String.valueOf(order.volume));
            }
            label = "买";
            // Buy levels fill rows top-down, so 买1 sits directly under 卖1.
            for (int i = 0, len = fiveSales.buy.size(); i < len; i++) {//价格由高到低
                FiveSales.Order order = fiveSales.buy.get(i);
                View itemView = buyViews.get(i);
                ((TextView) ViewHolder.get(itemView, R.id.tv_label)).setText(label + (i + 1));
                ((TextView) ViewHolder.get(itemView, R.id.tv_price)).setText(QuoteUtil.format(order.value, quote.decimalDigits));
                ((TextView) ViewHolder.get(itemView, R.id.tv_price)).setTextColor(getTextColor(order.value, quote.preClose));
                ((TextView) ViewHolder.get(itemView, R.id.tv_volume)).setText(String.valueOf(order.volume));
            }
            // Runs after the rows are rewritten so the reported market price comes from the fresh
            // text.
            if (priceType == PriceType.LIMIT_PRICE) {
                fireMarketPrice();
            }
        }
    }

    /**
     * Reports the displayed price text of selectedView parsed back to a float, not the quote value
     * itself; unparseable text reports nothing.
     */
    private void fireMarketPrice() {
        if (listener != null) {
            final TextView priceView = (TextView) ViewHolder.get(selectedView, R.id.tv_price);
            try {
                listener.onMarketPrice(new Float(priceView.getText().toString()));
            } catch (NumberFormatException e) {

            }
        }
    }

    /**
     * onItemClicked gets the tapped row's price position, value and color; onMarketPrice gets the
     * selected row's price whenever limit price is active.
     */
    public interface FiveSalesListener {
        void onItemClicked(Point point, float price, int textColor);

        void onMarketPrice(float price);
    }
}
