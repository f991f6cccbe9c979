/*
 * Rotating banner over a list of trade plans, built on BaseSwitcher's item callbacks.
 * setTradePlans stores the list and starts the rotation. The base class asks for the item count
 * and item views, and each view is filled from the plan's keyword and operation text. A tap
 * reports the position current at tap time to the listener.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortevio.data.TradePlan;
import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class HotPlanSwitcher extends BaseSwitcher {
    private SwitcherItemClickListener listener;
    private List<TradePlan> tradePlans;

    public void setSwitcherItemClickListener(SwitcherItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list reference is stored as given, and start() is called on every set.
     */
    public void setTradePlans(List<TradePlan> tradePlans) {
        this.tradePlans = tradePlans;
        start();
    }

    public HotPlanSwitcher(Context context) {
        this(context, null);
    }

    public HotPlanSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_trade_hot_plan_item, this ,false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if(listener != null) {
                    // The position is read when the tap happens, not when the view is created,
                    // because item views are reused across positions.
                    listener.onItemClick(getCurrentPosition());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return view;
    }

    @Override
    public int getPieceTime() {
        // Returns 8 * 1000 = 8000 to the base class.
        return 8*1000;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0.
        return ((tradePlans != null && !tradePlans.isEmpty()) ? tradePlans.size() : 0 );
    }

    @Override
    public void onBindItemView(View view, int position) {
        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        TextView keyView = (TextView) view.findViewById(R.id.tv_key);
        // ext is dereferenced with no null check, so every plan must carry a non-null ext; an
        // empty keyword hides the key label.
        String keyWord = tradePlans.get(position).ext.keyWord;
        if (TextUtils.isEmpty(keyWord)) {
            keyView.setVisibility(GONE);
        } else {
            keyView.setText(tradePlans.get(position).ext.keyWord);
            keyView.setVisibility(VISIBLE);
        }
        textView.setText(tradePlans.get(position).ext.operationCopy);
    }

    public interface SwitcherItemClickListener {
        void onItemClick(int position);
    }
}
