/*
 * Shows one instrument's headline quote: name, latest price, change and change percent, with all
 * three numbers colored by the sign of the change. update posts the redraw to the UI thread, so a
 * QuoteDetail can be pushed from any thread, and getCurrentPrice reads back the price text
 * currently on screen.
 */
package com.dx168.efsmobile.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.QuoteDetail;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.utils.ImageCache;

public class QuotePriceView extends RelativeLayout {
    private TextView quoteName;
    private TextView now;
    private TextView updrop;
    private TextView updropPercent;

    private ImageView icon;

    /**
     * Static, so one cache is shared by every instance.
     */
    private static ImageCache imageCache = new ImageCache();

    public QuotePriceView(Context context) {
        super(context);
        init(null, 0);
    }

    public QuotePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public QuotePriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inflates into this view, applies left and right padding from dimension resources and centers
     * children vertically, then keeps the child views that update writes to.
     */
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_quote_price_view, this);
        setPadding((int) getResources().getDimension(R.dimen.trade_buy_padding_left),
                0, (int) getResources().getDimension(R.dimen.trade_buy_padding_right), 0);
        setGravity(Gravity.CENTER_VERTICAL);
        quoteName = (TextView) findViewById(R.id.tv_category);
        now = (TextView) findViewById(R.id.tv_now);
        updrop = (TextView) findViewById(R.id.tv_updrop);
        updropPercent = (TextView) findViewById(R.id.tv_updrop_percent);
        icon = (ImageView) findViewById(R.id.iv_icon);
    }

    /**
     * Returns the formatted text as displayed, not a number; before the first update it is
     * whatever text the layout holds.
     */
    public String getCurrentPrice() {
        if (now != null) {
            return now.getText().toString();
        }
        return "";
    }

    public void update(final QuoteDetail quoteDetail) {
        post(new Runnable() {
            @Override
            public void run() {
                quoteName.setText(quoteDetail.quoteName);
                now.setText(QuoteUtil.formatWithDefault(quoteDetail.now, quoteDetail.decimalDigits));
                updrop.setText(QuoteUtil.formatWithDefault(quoteDetail.updrop, quoteDetail.decimalDigits));
                // A positive change turns all three numbers red and gets an explicit + prefixed
                // after formatting; a negative one turns green and keeps the sign from formatting;
                // zero is black. E.g. a change of 0.35 shows with a leading + in red.
                if (quoteDetail.updrop > 0) {
                    updrop.setTextColor(getResources().getColor(R.color.newTrade_red));
                    now.setTextColor(getResources().getColor(R.color.newTrade_red));
                    updropPercent.setTextColor(getResources().getColor(R.color.newTrade_red));
                    updrop.setText("+" + updrop.getText().toString());
                } else if (quoteDetail.updrop < 0) {
                    updrop.setTextColor(getResources().getColor(R.color.quote_price_green));
                    now.setTextColor(getResources().getColor(R.color.quote_price_green));
                    updropPercent.setTextColor(getResources().getColor(R.color.quote_price_green));
                } else {
                    updrop.setTextColor(getResources().getColor(R.color.newTrade_black));
                    now.setTextColor(getResources().getColor(R.color.newTrade_black));
                    updropPercent.setTextColor(getResources().getColor(R.color.newTrade_black));
                }
                // The percent text is shown as given, with no sign added; only its color depends
                // on the change above.
                updropPercent.setText(quoteDetail.updropPercent);


                // Up and unchanged directions share quote_price_bg_up; only a negative direction
                // selects quote_price_bg_down.
                int colorId;
                if (quoteDetail.nowDirection > 0) {
                    colorId = R.color.quote_price_bg_up;
                } else if (quoteDetail.nowDirection == 0) {
                    colorId = R.color.quote_price_bg_up;
                } else {
                    colorId = R.color.quote_price_bg_down;
                }
                getResources().getColor(colorId);

            }
        });

    }

}
