/*
 * Shows a one-time tip popup with the details of the most recent bid (name, time, product, prices,
 * quantity), placed just above a target view. The constructor inflates the layout, and init then
 * picks which rows are visible from the PagePosition. showAtBottom reads the last bid through
 * Util, fills the rows with initData and computes a bottom offset from the target view's screen
 * position. The popup is shown only when Util's mark count is zero and isShouldShow accepts the
 * bid. The close button records the mark through Util, so later showAtBottom calls return before
 * showing while that count stays above zero.
 */
package com.dx168.efsmobile.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.data.Bid;
import com.nortevio.tools.DateUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.utils.Util;

public class PopTipView extends PopupWindow {

    private Context context;
    /**
     * Vertical gap in pixels used by showAtBottom; starts at 10dp and is overwritten by each call
     * to the two-argument showAtBottom.
     */
    int yoff;
    /**
     * Decides both which rows init shows and which bids isShouldShow accepts.
     */
    private PagePosition pagePosition;
    private TextView nameTV;
    private TextView timeTV;
    private ImageView closeIV;
    private TextView categoryNameTV;
    private TextView checkSurplusTV;
    private TextView buyPriceTV;
    private TextView stopLossTV;
    private TextView delegateNumberTV;
    private TextView checkSurplusTip;
    private TextView buyPriceTip;
    private TextView stopLossTip;
    private TextView delegateNumberTip;
    /**
     * Cached height; 0 means not measured yet.
     */
    private int screenHeight;

    public PopTipView(Context context, PagePosition pagePosition) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        // Converts 10dp to pixels, e.g. 30px at a density of 3.0.
        yoff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_pop_tip, null);
        setContentView(contentView);
        // Not focusable, so the screen underneath keeps input focus and key events while the tip
        // is shown.
        setFocusable(false);
        setOutsideTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        this.pagePosition = pagePosition;
        init(pagePosition);
    }


    /**
     * Prefers the activity's decor view height and falls back to the display metrics for other
     * contexts. If the decor view has not been laid out yet its height is 0, so nothing is cached
     * and the next call measures again.
     */
    private int getScreenHeight(){
        if(screenHeight == 0){
            if (context instanceof Activity) {
                screenHeight = ((Activity) context).getWindow().getDecorView().getHeight();
            } else {
                DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
                screenHeight = outMetrics.heightPixels;
            }
        }
        return screenHeight;
    }

    private void init(PagePosition pagePosition){
        View view = getContentView();
        nameTV = (TextView) view.findViewById(R.id.tv_name);
        timeTV = (TextView) view.findViewById(R.id.tv_time);
        closeIV = (ImageView) view.findViewById(R.id.iv_close);
        categoryNameTV = (TextView) view.findViewById(R.id.tv_category_name);
        checkSurplusTV = (TextView) view.findViewById(R.id.tv_check_surplus);
        checkSurplusTip = (TextView) view.findViewById(R.id.tv_check_surplus_tip);
        buyPriceTV = (TextView) view.findViewById(R.id.tv_buy_price);
        buyPriceTip = (TextView) view.findViewById(R.id.tv_buy_price_tip);
        stopLossTV = (TextView) view.findViewById(R.id.tv_stop_loss);
        stopLossTip = (TextView) view.findViewById(R.id.tv_stop_loss_tip);
        delegateNumberTV = (TextView) view.findViewById(R.id.tv_delegate_number);
        delegateNumberTip = (TextView) view.findViewById(R.id.tv_delegate_number_tip);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCloseClick(view);

            }
        });
        // Profit/loss pages show the target and stop rows and hide the quantity row; every other
        // page does the reverse, and the buy-price label text changes to match.
        if(pagePosition == PagePosition.PROFIT_LOSS){
            checkSurplusTip.setVisibility(View.VISIBLE);
            checkSurplusTV.setVisibility(View.VISIBLE);
            stopLossTip.setVisibility(View.VISIBLE);
            stopLossTV.setVisibility(View.VISIBLE);
            delegateNumberTV.setVisibility(View.GONE);
            delegateNumberTip.setVisibility(View.GONE);
            buyPriceTip.setText("买入均价 ");
        }else{
            checkSurplusTip.setVisibility(View.GONE);
            checkSurplusTV.setVisibility(View.GONE);
            stopLossTip.setVisibility(View.GONE);
            stopLossTV.setVisibility(View.GONE);
            delegateNumberTV.setVisibility(View.VISIBLE);
            delegateNumberTip.setVisibility(View.VISIBLE);
            buyPriceTip.setText("买入价 ");
        }
    }

    /**
     * Fills all rows, including hidden ones, so only init's visibility choice decides what the
     * user sees.
     */
    private void initData(Bid bid){
        nameTV.setText(bid.nickname + " ");
        timeTV.setText("(" + DateUtil.format(bid.createTime, "yyyy-MM-dd HH:mm") + ")");
        categoryNameTV.setText(bid.tradeName);
        buyPriceTV.setText(String.valueOf(bid.openPrice));
        checkSurplusTV.setText(String.valueOf(bid.targetPrice));
        stopLossTV.setText(String.valueOf(bid.stopPrice));
        delegateNumberTV.setText(String.valueOf(bid.position));
    }

    public void showAtBottom(View tagView){
        showAtBottom(tagView, yoff);
    }

    /**
     * Exits early, without touching yoff, when Util reports a marked count above zero or the bid
     * does not fit this page.
     */
    public void showAtBottom(View tagView, int yoff) {
        long markLastBidCount = Util.getMarkLastBidCount(tagView.getContext());
        if(markLastBidCount > 0){
            return;
        }

        Bid lastBid = Util.getLastBid(tagView.getContext());
        if(!isShouldShow(lastBid)){
            return;
        }

        initData(lastBid);
        // Stores the offset, so the one-argument overload later reuses this value instead of the
        // 10dp default.
        this.yoff = yoff;
        int[] location = new int[2];
        tagView.getLocationOnScreen(location);
        int height = tagView.getHeight();
        if(height != 0){
            // With BOTTOM gravity, y is measured up from the bottom edge. Example: screen 1920,
            // tag top 1500, height 100, yoff 30 gives y = 1920 - 1600 + 30 = 350.
            int y = getScreenHeight() - (location[1] + height) + yoff;
            showAtLocation(tagView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
        }else{
            // A tag view that has not been measured has no usable position, so only the plain gap
            // is used.
            showAtLocation(tagView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yoff);
        }
    }

    /**
     * A null bid is rejected. Buy pages need direction 0, sell pages direction 1, and profit/loss
     * pages need a nonzero stop or target price. CONDITION_ORDER pages never match.
     */
    private boolean isShouldShow(Bid lastBid) {
        if(lastBid != null){
            if(pagePosition == PagePosition.BUY && lastBid.direction == 0){
                return true;
            }else if(pagePosition == PagePosition.SELL && lastBid.direction == 1){
                return true;
            }else if(pagePosition == PagePosition.PROFIT_LOSS && (lastBid.stopPrice != 0 || lastBid.targetPrice != 0)){
                return true;
            }
        }
        return false;
    }

    public void handleCloseClick(View view) {
        // Records the mark before dismissing, which is what later makes showAtBottom skip showing.
        Util.markLastBid(view.getContext());

        dismiss();
    }

    public enum PagePosition{
        BUY(1, "key_buy"),
        SELL(2, "key_sell"),
        PROFIT_LOSS(3, "key_profit_loss"),
        CONDITION_ORDER(4, "key_condition_order");

        /**
         * The default of 1 is always replaced by the constructor argument.
         */
        private int position = 1;
        private String key;

        PagePosition(int position, String key){
            this.position = position;
            this.key = key;
        }

        /**
         * Unknown values fall back to BUY, e.g. from(7) returns BUY.
         */
        public static PagePosition from(int position){
            for (PagePosition pagePosition : PagePosition.values()){
                if(pagePosition.position == position){
                    return pagePosition;
                }
            }
            return PagePosition.BUY;
        }

        public String getKey() {
            return key;
        }
    }
}
