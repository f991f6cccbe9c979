/*
 * Shows a small fixed-size popup (175x78dp) where the user chooses between a limit price and a
 * market price order. The second constructor relabels both options for non-buy operations and sets
 * the initial check mark from priceType. isMarketSelected keeps the current choice. onClick
 * switches the check mark icons and notifies the TypeSelectListener only when the choice actually
 * changes. Every click on an option, and any touch outside, dismisses the popup.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.menu.Operation;

public class PriceTypeSelectWindow extends PopupWindow implements View.OnClickListener {
    private int index = 0;
    private ImageView limitImg;
    private ImageView marketImg;
    private TextView limitText;
    private TextView marketText;
    private Context context;
    private LinearLayout marketPriceContainer;
    private LinearLayout limitPriceContainer;
    /**
     * Only the second constructor changes this; any value other than BUY switches both labels to
     * their sell wording.
     */
    private Operation type = Operation.BUY;
    private int priceType = 0;
    /**
     * True while the market row carries the check mark; onClick compares against it so that
     * repeated clicks on the current choice fire no callback.
     */
    private boolean isMarketSelected = false;
    public PriceTypeSelectWindow(Context contextt) {
        super((int)DensityUtil.dp2px(contextt.getResources(),175), (int) DensityUtil.dp2px(contextt.getResources(),78));
        this.context = contextt;
        LayoutInflater inflater = LayoutInflater.from(contextt);
        setContentView(inflater.inflate(R.layout.price_type_select, null));
        initViews();
        // An empty background drawable is set so the popup window receives outside touches and the
        // interceptor below can act on them.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_marketPrice:
                // Icons and the callback change only when switching away from limit. The popup is
                // dismissed either way.
                if(!isMarketSelected){
                    isMarketSelected = true;
                    limitImg.setVisibility(View.INVISIBLE);
                    marketImg.setVisibility(View.VISIBLE);
                    if(listener != null){
                        listener.selectMarketType();
                    }
                }
                dismiss();
                break;
            case R.id.ll_limitPrice:
                if(isMarketSelected){
                    isMarketSelected = false;
                    limitImg.setVisibility(View.VISIBLE);
                    marketImg.setVisibility(View.INVISIBLE);
                    if(listener != null){
                        listener.selectLimitType();
                    }
                }
                dismiss();
                break;
        }
    }
    

    public interface TypeSelectListener {
        void selectLimitType();
        void selectMarketType();
    }
    /**
     * May stay null; onClick checks it before each callback.
     */
    private TypeSelectListener listener;
    public void setOnTypeSelectListener(TypeSelectListener listener){
        this.listener = listener;
    }

    /**
     * The one-argument constructor must run first, because it inflates the views that these lines
     * relabel and toggle.
     */
    public PriceTypeSelectWindow(Context contextt, Operation type, int priceType) {
        this(contextt);
        this.type = type;
        this.priceType = priceType;
        if (this.type != Operation.BUY) {
            marketText.setText("快速市价卖出");
            limitText.setText("限价卖出");
        }
        // 0 selects limit, and any other value selects market, e.g. 1 or 2 both start with market
        // checked.
        if (priceType == 0) {
            limitImg.setVisibility(View.VISIBLE);
            marketImg.setVisibility(View.INVISIBLE);
            isMarketSelected = false;
        } else {
            limitImg.setVisibility(View.INVISIBLE);
            marketImg.setVisibility(View.VISIBLE);
            isMarketSelected = true;
        }
    }

    private void initViews() {
        marketPriceContainer = (LinearLayout) getContentView().findViewById(R.id.ll_marketPrice);
        limitPriceContainer = (LinearLayout) getContentView().findViewById(R.id.ll_limitPrice);
        limitImg = (ImageView) getContentView().findViewById(R.id.iv_limitPrice);
        marketImg = (ImageView) getContentView().findViewById(R.id.iv_marketPrice);
        limitText = (TextView) getContentView().findViewById(R.id.tv_limit);
        marketText = (TextView) getContentView().findViewById(R.id.tv_market);
        marketPriceContainer.setOnClickListener(this);
        limitPriceContainer.setOnClickListener(this);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and is consumed, so it does not go on to the
                // view underneath.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

}
