/*
 * Shows one quote in a row: the current price, the absolute change and the percent change, all in
 * one color picked from the direction of the last move, plus the quote's name. onCreateViewHolder
 * wraps an item view in the holder, and updateQuotation fills that holder's four text views from a
 * QuoteDetail.
 */
package com.dx168.efsmobile.warning;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.nortevio.tools.BigDecimalUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.QuoteDetail;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.quote.adapter.BaseQuoteDetailAdapter;

public class WarningQuoteAdapter extends BaseQuoteDetailAdapter<WarningQuoteAdapter.ViewHolder> {

    public static class ViewHolder extends BaseQuoteDetailAdapter.QuoteViewHolder {
        @InjectView(R.id.tv_now)
        public TextView now;
        @InjectView(R.id.tv_updrop)
        public TextView updrop;
        @InjectView(R.id.tv_updrop_percent)
        public TextView updropPercent;
        @InjectView(R.id.tv_quote_name)
        public TextView quoteName;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public WarningQuoteAdapter(Context context, View view, QuoteDetail quoteDetailMessage) {
        super(context, view, quoteDetailMessage);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void updateQuotation(QuoteDetail quoteDetail, ViewHolder holder) {
        int color;
        Resources tResources = context.getResources();
        // The sign of nowDirection picks the color: positive is up, zero is normal and negative is
        // down. The same color is then applied to the price, change and percent fields.
        if(quoteDetail.nowDirection > 0){
            color = tResources.getColor(R.color.waring_quote_value_up);
        } else if(quoteDetail.nowDirection == 0){
            color = tResources.getColor(R.color.warning_quote_value_normal);
        } else {
            color = tResources.getColor(R.color.warning_quote_value_down);
        }

        holder.now.setText(QuoteUtil.formatWithDefault(quoteDetail.now, quoteDetail.decimalDigits));
        holder.now.setTextColor(color);

        String updrop = "--";
        String updropPercent = "--";
        // A current price of zero leaves both change fields as "--", even when updrop or
        // updropPercent hold values.
        if (quoteDetail.now != 0) {
            updrop = BigDecimalUtil.format(quoteDetail.updrop, quoteDetail.decimalDigits);
            updropPercent = quoteDetail.updropPercent;
        }
        holder.updrop.setText(updrop);
        holder.updrop.setTextColor(color);
        holder.updropPercent.setText(updropPercent);
        holder.updropPercent.setTextColor(color);
        // The name keeps its layout color.
        holder.quoteName.setText(quoteDetail.quoteName);
    }
}
