/*
 * Backs a list of selectable quotes. Each row shows a name, code, price and change, coloured by
 * the price against the previous close, plus a checkbox for adding the quote to the user's own
 * list. The adapter keeps its own list of QuoteData entries: sort reorders it in place, and update
 * swaps in matching quotes by sid, both refreshing the view. Checking a row asks the
 * IRequestCheckable listener whether the quote may be added and reports the change through
 * onChecked, clearing the box again when the listener refuses.
 */
package com.dx168.efsmobile.quote.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.Quote;
import com.nortevio.quotation.QuoteCalculator;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.quote.QuoteSortHelper;
import com.dx168.efsmobile.utils.Util;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    private List<QuoteData> quotelist;
    private Context context;

    /**
     * Copies the given entries into a new list, so later changes to the caller's list do not reach
     * the adapter; a null list throws here.
     */
    public CategoryListAdapter( Context context, List<QuoteData> quoteDataList) {
        quotelist = new ArrayList<>();
        this.context = context;
        this.quotelist.addAll(quoteDataList);
    }

    /**
     * A zero price counts as missing and stays at the end whatever the direction. Other rows
     * compare by last price or by the change from QuoteCalculator, ascending for UP and reversed
     * otherwise. For example, prices 5, 0, 3 sorted UP give 3, 5, 0, and sorted the other way give
     * 5, 3, 0.
     */
    public void sort( final QuoteSortHelper.SortColumn type,final QuoteSortHelper.DirectionType direction){
        if( quotelist != null ){
            Collections.sort(quotelist, new Comparator<QuoteData>() {
                @Override
                public int compare(QuoteData lhs, QuoteData rhs) {
                    int result ;
                    // quotes without a price always go to the end
                    if(lhs.quote.now == 0 && rhs.quote.now== 0){
                        result = 0;
                    }else if(lhs.quote.now == 0){
                        result = 1;
                    }else if(rhs.quote.now == 0){
                        result = -1;
                    }else{
                        // Stays 0 for a column not handled below, making such rows equal so the
                        // stable sort keeps their existing order.
                        double compareFlag = 0;
                        switch (type){
                            case NEW_PRICE:
                                compareFlag = lhs.quote.now - rhs.quote.now;
                                break;
                            case PROFIT_RANGE:
                                compareFlag = QuoteCalculator.computeUpdropWithoutPercent(lhs.quote) - QuoteCalculator.computeUpdropWithoutPercent(rhs.quote);
                                break;
                        }
                        // Only the sign of the double difference is used, so small fractional
                        // differences are not lost as they would be by casting to int.
                        if( compareFlag > 0 )
                            result =  1;
                        else if( compareFlag  == 0 )
                            result = 0 ;
                        else
                            result = -1;
                        if( direction != QuoteSortHelper.DirectionType.UP )
                            result = -result ;
                    }
                    return result ;
                }
            });
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the given list itself, without copying it or notifying the view, so the caller must
     * call notifyDataSetChanged to redraw.
     */
    public void setContent(List<QuoteData> quotelist) {
        this.quotelist = quotelist;
    }

    public List<QuoteData> getContent(){
        return quotelist;
    }

    public void add(QuoteData quoteData) {
        quotelist.add(quoteData);
        notifyDataSetChanged();
    }

    /**
     * Checks every entry against every new quote; a match replaces both the quote and the
     * category, and new quotes without a sid are skipped.
     */
    public void update(List<Quote> newQuotes) {
        for (QuoteData quoteData : quotelist) {
            for (Quote newQuote : newQuotes) {
                if (newQuote.getSid() != null && newQuote.getSid().equals(quoteData.quote.getSid())) {
                    quoteData.quote = newQuote;
                    quoteData.category = newQuote.category;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The new quote's sid must not be null, because equals is called on it.
     */
    public void update(Quote newQuote) {
        for (QuoteData quoteData : quotelist) {
            if (newQuote.getSid().equals(quoteData.quote.getSid())) {
                quoteData.quote = newQuote;
                quoteData.category = newQuote.category;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Holds one row's state: the quote shown, its category (whose name, when present, replaces the
     * quote name in the row) and whether its box is checked.
     */
    public static class QuoteData {
        public Quote quote;
        public boolean checked;
        public Category category;

        public QuoteData(Quote quote, Category category, boolean checked) {
            this.quote = quote;
            this.checked = checked;
            this.category = category;
        }
    }

    public static class QuoteCheckEvent {
        public QuoteData quoteData;
        public boolean checked;

        public QuoteCheckEvent(QuoteData quoteData, boolean checked) {
            this.quoteData = quoteData;
            this.checked = checked;
        }
    }

    class ViewHolder {
        @InjectView(R.id.tv_quote_name) public TextView name;
        @InjectView(R.id.tv_nick_name) public TextView nickName;
        @InjectView(R.id.tv_quote_price) public TextView price;
        @InjectView(R.id.tv_quote_range) public TextView range;
        @InjectView(R.id.cb_quote) public CheckBox check;
        /**
         * Holds the text colours the checkbox had when it was inflated; they are restored whenever
         * the box becomes checked.
         */
        public ColorStateList checkColors;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
            checkColors = check.getTextColors();
        }
    }

    public void setCheckableListener(IRequestCheckable listener) {
        this.listener = listener;
    }

    IRequestCheckable listener;
    /**
     * Lets the owner cap how many quotes can be checked: isCheckable receives the quote id before
     * a check is accepted, and onChecked reports each accepted check or uncheck.
     */
    public interface IRequestCheckable {
        boolean isCheckable(String quoteId);
        void onChecked(QuoteData quoteData, boolean checked);
    }

    @Override
    public int getCount() {
        return quotelist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when no recycled view is offered, storing the holder in the view's
        // tag so recycled rows skip the id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_custom_quote, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuoteData qd = quotelist.get(position);
        holder.name.setText(
                qd.category == null ?
                        qd.quote.quoteName :
                        qd.category.name);
        holder.nickName.setText(qd.quote.id);
        // A zero price shows dashes. Otherwise the format is built from the quote's decimal
        // digits, so 3.14159 with 2 digits becomes %.2f and shows 3.14.
        if (qd.quote.now == 0) {
            holder.price.setText("--");
        } else {
            holder.price.setText(String.format("%." + qd.quote.decimalDigits + "f", qd.quote.now));
        }
        holder.range.setText(QuoteCalculator.computeUpdropPercent(qd.quote));
        double preClose = qd.quote.preClose;
        // For example, now 9.8 against a previous close of 10 picks the green background and
        // negative colour, 10.2 picks red and positive, and 0 or an equal price picks gray.
        if (qd.quote.now != 0 && qd.quote.now < preClose) {
            // 跌
            holder.range.setBackgroundResource(R.drawable.bg_quote_list_green);
            holder.price.setTextColor(context.getResources().getColor(R.color.category_range_negative));
        } else if (qd.quote.now != 0 && qd.quote.now > preClose) {
            // 涨
            holder.range.setBackgroundResource(R.drawable.bg_quote_list_red);
            holder.price.setTextColor(context.getResources().getColor(R.color.category_range_positive));
        } else {
            // 相等
            holder.range.setBackgroundResource(R.drawable.bg_quote_list_gray);
            holder.price.setTextColor(context.getResources().getColor(R.color.category_range_gray));
        }
        holder.check.setChecked(qd.checked);
        if (qd.checked) {
            holder.check.setTextColor(holder.checkColors);
        }
        final ColorStateList checkColors = holder.checkColors;
        // The entry travels in the checkbox's tag, so the click handler reads the data for the row
        // currently bound to this view.
        holder.check.setTag(qd);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                CheckBox cb = (CheckBox) v;
                // When onClick runs the box has already toggled, so isChecked is the new state. If
                // the listener refuses, the check is undone and a toast about the limit on added
                // quotes appears. With no listener, the toggle stands without being reported.
                if (cb.isChecked()) {
                    cb.setTextColor(checkColors);
                    if (listener != null) {
                        if (listener.isCheckable(((QuoteData) v.getTag()).quote.id)) {
                            listener.onChecked((QuoteData) v.getTag(), true);
                        } else {
                            cb.setChecked(false);
                            ToastUtil.getInstance().showToast("最多添加11个自选品种");
                        }
                    }

                } else {
                    cb.setTextColor(context.getResources().getColor(R.color.category_unchecked));
                    if (listener != null) {
                        listener.onChecked((QuoteData) v.getTag(), false);
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // A global setting decides whether the add checkbox is shown and clickable in every row.
        if(Util.getIsShowAddButton()){
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setEnabled(true);
        }else {
            holder.check.setVisibility(View.GONE);
            holder.check.setEnabled(false);
        }
        return convertView;
    }
}
