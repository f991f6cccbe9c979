/*
 * Builds its two actions in code as equal-width text views, with index 0 on the left. The field
 * selected holds the state. setSelected repaints both actions and is the only place selected
 * changes. A tap on the unselected action goes through setSelected and then the listener, so the
 * colors are already updated when the listener runs. Action 0 starts selected.
 */
package com.dx168.efsmobile.trade.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx168.efsmobile.R;

/**
 * Two actions side by side, one of them selected: action 0 on the left, 1 on the right. A tap on
 * the other action selects it and tells the listener.
 */
public class SwitchView extends LinearLayout {

    private final TextView[] actions = new TextView[2];
    /**
     * Stays -1 only until the constructor calls setSelected(0).
     */
    private int selected = -1;
    private OnActionSelectedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < actions.length; i++) {
            final int action = i;
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the action that is already selected does nothing, so the listener
                    // fires only on a real change.
                    if (action != selected) {
                        setSelected(action);
                        if (listener != null) {
                            listener.onSelectAction(action);
                        }
                    }
                }
            });
            // A width of 0 with weight 1 gives each of the two actions half the row.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            actions[i] = view;
        }
        setSelected(0);
    }

    public void setText(String left, String right) {
        actions[0].setText(left);
        actions[1].setText(right);
    }

    /**
     * Selects an action without telling the listener.
     */
    public void setSelected(int action) {
        // An action other than 0 or 1 leaves both actions unselected, with white backgrounds.
        selected = action;
        for (int i = 0; i < actions.length; i++) {
            boolean on = i == action;
            actions[i].setSelected(on);
            actions[i].setBackgroundColor(getResources().getColor(on ? R.color.dx_blue_color : R.color.white));
            actions[i].setTextColor(getResources().getColor(on ? R.color.white : R.color.text_dark));
        }
    }

    public void setActionSelectedListener(OnActionSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnActionSelectedListener {
        void onSelectAction(int action);
    }
}
