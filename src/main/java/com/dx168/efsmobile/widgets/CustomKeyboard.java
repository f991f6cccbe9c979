/*
 * Builds a popup keyboard from the KEYS table, one row of equal-width buttons per inner array, and
 * sends every key's label to press. press turns position labels into codes for the listener,
 * closes the popup on HIDE, and otherwise edits the attached field at its selection. attach sets
 * the field and listener that press and the buy key use. It must run before any key but a position
 * key is pressed, because those keys read target.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dx168.efsmobile.R;

import java.util.Arrays;
import java.util.List;

/**
 * The order screens' number keyboard, shown at the bottom of the window for one text field at a
 * time: digits, the point and delete type into the field; the position keys (all, 1/2, 1/3, 2/3,
 * 1/4, codes 124 to 128) and the buy key go to the field's KeyBoardListener.
 */
public class CustomKeyboard extends PopupWindow {

    private static final String DELETE = "删除";
    private static final String HIDE = "收起";
    private static final List<String> POSITION_KEYS = Arrays.asList("全部", "1/2", "1/3", "2/3", "1/4");
    private static final int FIRST_POSITION_CODE = 124;
    private static final String[][] KEYS = {
            {"1", "2", "3", "全部"},
            {"4", "5", "6", "1/2"},
            {"7", "8", "9", "1/3"},
            {".", "0", DELETE, "2/3"},
            {"1/4", HIDE}};

    private final Button buyButton;
    private EditText target;
    private KeyBoardListener listener;

    public CustomKeyboard(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout keys = new LinearLayout(context);
        keys.setOrientation(LinearLayout.VERTICAL);
        keys.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Declared outside the loop so that, once the loop ends, row still points at the last row
        // ("1/4" and HIDE), which is where the buy key is added.
        LinearLayout row = null;
        for (String[] labels : KEYS) {
            row = new LinearLayout(context);
            for (final String label : labels) {
                Button key = new Button(context);
                key.setText(label);
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(label);
                    }
                });
                // Width 0 with weight 1 shares the row's width equally among its keys.
                row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            keys.addView(row);
        }
        buyButton = new Button(context);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBuyClick();
                }
            }
        });
        // Weight 2 against the two keys of weight 1 gives the buy key half of the last row.
        row.addView(buyButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        setContentView(keys);
        // PopupWindow reacts to outside touches and the back key only when it has a background,
        // even an empty ColorDrawable.
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Types into target from now on; the buy key shows buyText on buyBackground (null: the
     * default button).
     */
    public void attach(EditText target, KeyBoardListener listener, String buyText, Drawable buyBackground) {
        this.target = target;
        this.listener = listener;
        buyButton.setText(buyText);
        if (buyBackground != null) {
            buyButton.setBackgroundDrawable(buyBackground);
        }
    }

    private void press(String key) {
        // Labels that are not position keys give -1; "1/3" is index 2, so its code is 124 + 2 =
        // 126.
        int position = POSITION_KEYS.indexOf(key);
        if (position >= 0) {
            if (listener != null) {
                listener.onAmountChange(FIRST_POSITION_CODE + position);
            }
            return;
        }
        if (HIDE.equals(key)) {
            target.clearFocus();
            dismiss();
            return;
        }
        // Runs before the text changes, so the listener sees the field's old value.
        if (listener != null) {
            listener.onChange();
        }
        // The selection ends may come in either order and may be -1. Taking min and max, and
        // clamping at 0, gives an ordered range: ends 5 and 2 give start 2 and end 5; -1 and -1
        // give 0 and 0.
        int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
        int end = Math.max(start, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
        if (!DELETE.equals(key)) {
            // An empty range inserts the key at the cursor; a selection is replaced by it.
            target.getText().replace(start, end, key);
        } else if (end > start) {
            target.getText().delete(start, end);
        } else if (start > 0) {
            target.getText().delete(start - 1, start);
        }
    }

    public interface KeyBoardListener {
        /**
         * A position key: 124 all, 125 half, 126 a third, 127 two thirds, 128 a quarter.
         */
        void onAmountChange(int percentIndex);

        void onBuyClick();

        /**
         * A key is about to change the field.
         */
        void onChange();
    }
}
