/*
 * Fills a quote detail row with live quotation values and colors. onCreateViewHolder builds a
 * ViewHolder for each item view. updateQuotation takes a QuoteDetail and writes it into a holder.
 * It first posts the price direction on the event bus, then picks a color set from that direction.
 * It then sets text and color on the mandatory price views and on whichever optional views the
 * layout provides. The category given at construction supplies only the nickname text.
 */
package com.dx168.efsmobile.quote;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.nortevio.quotation.Category;
import com.nortevio.tools.BigDecimalUtil;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.adapter.BaseQuoteDetailAdapter;
import com.dx168.efsmobile.utils.ImageCache;

public class QuoteDetailAdapter extends BaseQuoteDetailAdapter<QuoteDetailAdapter.ViewHolder> {

    /**
     * May be null, in which case updateQuotation skips the nickname.
     */
    private Category category;
    private static ImageCache imageCache = new ImageCache();

    public QuoteDetailAdapter(Context context, View mHeaderView, QuoteDetail data,Category category) {
        super(context, mHeaderView, data);
        this.category = category;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void updateQuotation(QuoteDetail data, ViewHolder holder) {
        // Every call posts a NowDirection event with the current direction, even when no visible
        // value changes, so subscribers receive one event per update.
        BusProvider.getInstance().post(new NowDirection(data.nowDirection));

        Resources res = context.getResources();
        int bgColorId, labelColorId, valueColorId, lineColorId;
        // The sign of nowDirection selects one of three color sets: a positive value gives the up
        // colors, zero gives the normal ones and any negative value gives the down ones.
        // Background, label, value and divider colors always come from the same set.
        if (data.nowDirection > 0) {
            bgColorId = R.color.quote_price_bg_up;
            labelColorId = R.color.quote_price_label_up;
            valueColorId = R.color.quote_price_value_up;
            lineColorId = R.color.quote_divider_up;
        } else if (data.nowDirection == 0) {
            bgColorId = R.color.quote_price_bg_normal;
            labelColorId = R.color.quote_price_label_normal;
            valueColorId = R.color.quote_price_value_normal;
            lineColorId = R.color.quote_divider_normal;
        } else {
            bgColorId = R.color.quote_price_bg_down;
            labelColorId = R.color.quote_price_label_down;
            valueColorId = R.color.quote_price_value_down;
            lineColorId = R.color.quote_divider_down;
        }

        // Resolves the chosen resource ids to color ints once, so the many setTextColor calls
        // below can reuse them.
        int bgColor = res.getColor(bgColorId);
        int labelColor = res.getColor(labelColorId);
        int valueColor = res.getColor(valueColorId);
        int lineColor = res.getColor(lineColorId);

        // quotationContainer is a required view, so it is set without a null check. The divider is
        // optional and may be missing from the layout.
        holder.quotationContainer.setBackgroundColor(bgColor);
        if (holder.quoteDivider != null) {
            holder.quoteDivider.setBackgroundColor(lineColor);
        }
        // Labels that the layout lacks arrive as null and are skipped inside setLabelColor.
        setLabelColor(labelColor, holder.buyLabel, holder.sellLabel, holder.amplitudeLabel, holder.totalLabel,
                holder.ratioLabel, holder.volumeLabel, holder.differLabel, holder.averageLabel);

        // Narrows the price text horizontally when its formatted form is longer than six
        // characters. For example, a price formatted as 1234.56 has seven characters and is drawn
        // at 0.9 scale, while 123.45 has six and stays at full width. Otherwise the scale is set
        // back to 1.0, because the view keeps its last scale across updates.
        String nowText = QuoteUtil.formatWithDefault(data.now,data.decimalDigits);
        if (nowText.length() > 6) {
            holder.now.setTextScaleX(0.9f);
        } else {
            holder.now.setTextScaleX(1.0f);
        }
        holder.now.setText(QuoteUtil.formatWithDefault(data.now,data.decimalDigits));
        holder.now.setTextColor(valueColor);
        // A current price of zero is treated as having no quote. Both change fields then show "--"
        // instead of a computed change, whatever updrop holds.
        String updropText = "--";
        String updropPercentText = "--";
        if (data.now != 0) {
            updropText = BigDecimalUtil.format(data.updrop, data.decimalDigits);
            updropPercentText = data.updropPercent;
        }
        holder.updrop.setText(updropText);
        holder.updrop.setTextColor(valueColor);
        holder.updropPercent.setText(updropPercentText);
        holder.updropPercent.setTextColor(valueColor);

        //快捷区，nickName update
        if(holder.nickName != null && category != null
                && !TextUtils.isEmpty(category.nickName)){
            holder.nickName.setText(category.nickName);
        }

        //快捷区，buy update
        if(holder.buyValue != null  && data.buy != 0){
            holder.buyValue.setText(QuoteUtil.formatWithDefault(data.buy,data.decimalDigits));
            holder.buyValue.setTextColor(QuoteUtil.getValueTextColor(res, data.now, data.buy));
        }

        //快捷区，high update
        if(holder.highValue != null && data.high != 0){
            holder.highValue.setText(QuoteUtil.formatWithDefault(data.high,data.decimalDigits));
            holder.highValue.setTextColor(QuoteUtil.getValueTextColor(res, data.preClose, data.high));
        }

        //快捷区，sell update
        if(holder.sellValue != null && data.sell != 0){
            holder.sellValue.setText(QuoteUtil.formatWithDefault(data.sell,data.decimalDigits));
            holder.sellValue.setTextColor(QuoteUtil.getValueTextColor(res, data.now, data.sell));
        }

        //快捷区，low update
        if(holder.lowValue != null  && data.low != 0){
            holder.lowValue.setText(QuoteUtil.formatWithDefault(data.low,data.decimalDigits));
            holder.lowValue.setTextColor(QuoteUtil.getValueTextColor(res, data.preClose, data.low));
        }

        //快捷区，open update
        if(holder.openValue != null && data.open != 0){
            holder.openValue.setText(QuoteUtil.formatWithDefault(data.open,data.decimalDigits));
            holder.openValue.setTextColor(QuoteUtil.getValueTextColor(res, data.preClose, data.open));
        }

        //快捷区，quote update
        if(holder.quoteName != null){
            holder.quoteName.setText(data.quoteName);
        }

        //pre_close update
        if(holder.preClose != null && data.preClose != 0){
            holder.preClose.setText(QuoteUtil.formatWithDefault(data.preClose,data.decimalDigits));
            holder.preClose.setTextColor(res.getColor(R.color.quote_price_value_normal));
        }

        //amplitude update
        if(holder.amplitude != null){
            holder.amplitude.setText(data.amplitude);
            holder.amplitude.setTextColor(res.getColor(R.color.quote_price_value_normal));
        }

        //total update
        if(holder.total != null && data.totalTradeVolume != 0){
            holder.total.setText(QuoteUtil.formatTotalVolume(data.totalTradeVolume,data.decimalDigits));
            holder.total.setTextColor(valueColor);
        }

        //tradeVolume update
        if(holder.tradeVolume != null && data.tradeVolume != 0){
            holder.tradeVolume.setText(QuoteUtil.formatWithDefault(data.tradeVolume,0));
            holder.tradeVolume.setTextColor(valueColor);
        }

        //ratio update
        if(holder.ratio != null){
            holder.ratio.setText(data.committeeRatio);
            holder.ratio.setTextColor(valueColor);
        }

        //differ update
        if(holder.differ != null && data.committeeDiffer != 0){
            holder.differ.setText(QuoteUtil.formatWithDefault(data.committeeDiffer,data.decimalDigits));
            holder.differ.setTextColor(valueColor);
        }

        //average update
        if(holder.average != null && data.average != 0){
            holder.average.setText(QuoteUtil.formatWithDefault(data.average,data.decimalDigits));
            holder.average.setTextColor(valueColor);
        }

    }

    /**
     * Sets one color on each given label and skips nulls, so callers can pass optional views that
     * were never bound. An empty argument list does nothing.
     */
    private static void setLabelColor(int color, TextView... labels) {
        for (TextView label : labels) {
            if (label != null) {
                label.setTextColor(color);
            }
        }
    }

    public static class ViewHolder extends QuoteViewHolder{

        @Optional
        @InjectView(R.id.tv_quote_nickName)
        public TextView nickName;//竖屏行情nickName

        @InjectView(R.id.tv_now)
        public TextView now; //现价

        @InjectView(R.id.tv_updrop)
        public TextView updrop; //涨跌值

        @InjectView(R.id.tv_updrop_percent)
        public TextView updropPercent; //涨跌百分比

        @Optional
        @InjectView(R.id.tv_buy_value)
        public TextView buyValue; //买入

        @Optional
        @InjectView(R.id.tv_high_value)
        public TextView highValue; //最高

        @Optional
        @InjectView(R.id.tv_sell_value)
        public TextView sellValue; //卖出

        @Optional
        @InjectView(R.id.tv_low_value)
        public TextView lowValue; //最低

        @Optional
        @InjectView(R.id.tv_open_value)
        public TextView openValue; //今开

        @Optional
        @InjectView(R.id.tv_quote_name)
        public TextView quoteName;  //快捷区，商品名称

        @Optional
        @InjectView(R.id.tv_pre_value)
        public TextView preClose; //昨收

        @Optional
        @InjectView(R.id.tv_amplitude_value)
        public TextView amplitude; //振幅

        @Optional
        @InjectView(R.id.tv_total_value)
        public TextView total; //总手

        @Optional
        @InjectView(R.id.tv_trade_volume_value)
        public TextView tradeVolume; //现手

        @Optional
        @InjectView(R.id.tv_ratio_value)
        public TextView ratio; //委比

        @Optional
        @InjectView(R.id.tv_differ_value)
        public TextView differ; //委差

        @Optional
        @InjectView(R.id.tv_average_value)
        public TextView average; //均价

        @Optional
        @InjectView(R.id.tv_buy_label)
        public TextView buyLabel; //买入标签

        @Optional
        @InjectView(R.id.tv_sell_label)
        public TextView sellLabel; //卖出标签

        @Optional
        @InjectView(R.id.tv_amplitude_label)
        public TextView amplitudeLabel; //振幅标签

        @Optional
        @InjectView(R.id.tv_total_label)
        public TextView totalLabel; //总手标签

        @Optional
        @InjectView(R.id.tv_ratio_label)
        public TextView ratioLabel; //委比标签

        @Optional
        @InjectView(R.id.tv_trade_volume_label)
        public TextView volumeLabel; //现手标签

        @Optional
        @InjectView(R.id.tv_differ_label)
        public TextView differLabel; //委差标签

        @Optional
        @InjectView(R.id.tv_average_label)
        public TextView averageLabel; //均价标签

        /**
         * Plain View whose background takes the divider color for the current direction.
         */
        @Optional
        @InjectView(R.id.v_quote_divider)
        public View quoteDivider;

        @Optional
        @InjectView(R.id.btn_change_to_portrait)
        public Button changeToPortrait;

        /**
         * Required container whose background shows the up, normal or down color.
         */
        @InjectView(R.id.quotation_container)
        public View quotationContainer;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
