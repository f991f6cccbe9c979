/*
 * Binds the views of one QuotePriceViewHolder. inject finds seven required views by id in source
 * through the ButterKnife finder and casts each into the matching holder field. reset sets the
 * same seven fields back to null.
 */
package com.dx168.efsmobile.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

// Looked up by ButterKnife through its class name, so the name must stay as is.
public class QuotesPriceFragment$QuotePriceViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, QuotesPriceFragment.QuotePriceViewHolder target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // source, so a layout missing any of these ids fails here.
        view = finder.findRequiredView(source, R.id.ll_price_container, "field 'priceContainer'");
        target.priceContainer = (ViewGroup) view;
        view = finder.findRequiredView(source, R.id.tv_category_name, "field 'nameText'");
        target.nameText = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_category_price, "field 'priceText'");
        target.priceText = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_category_price_float, "field 'priceFloatText'");
        target.priceFloatText = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_category_price_float_percent, "field 'priceFloatPercentText'");
        target.priceFloatPercentText = (TextView) view;
        view = finder.findRequiredView(source, R.id.v_add_custom_quote, "field 'addQuoteButton'");
        target.addQuoteButton = (View) view;
        target.section = (ViewGroup) finder.findRequiredView(source, R.id.quote_price_section, "field 'section'"
        );
    }

    /**
     * Clears every field set by inject so the holder drops its references to the bound views.
     */
    public static void reset(QuotesPriceFragment.QuotePriceViewHolder target) {
        target.priceContainer = null;
        target.nameText = null;
        target.priceText = null;
        target.priceFloatText = null;
        target.priceFloatPercentText = null;
        target.addQuoteButton = null;
        target.section = null;
    }
}
