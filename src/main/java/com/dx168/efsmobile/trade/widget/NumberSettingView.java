/*
 * Edits one decimal number through a text field that the CustomKeyboard types into in place of the
 * system keyboard, with minus and plus buttons that step it. Focus on the field attaches and shows
 * the keyboard, and losing focus dismisses it. Every change of the field's text goes to the value
 * listeners as getValue, so typing, steps, setValue and clearText all reach them. The scale set by
 * setScale drives both the typing filter and the size of a step, and min and max bound only the
 * steps. Price and fund changes that the screens report are passed through to the condition
 * listeners.
 */
package com.dx168.efsmobile.trade.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dx168.efsmobile.widgets.CustomKeyboard;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A number with minus and plus keys (steps of its last decimal, kept within its range) and a text
 * field typed on the CustomKeyboard. An empty field is worth "0". The screens also hand it the
 * quote's price and fund changes, which it passes to its condition listeners.
 */
public class NumberSettingView extends LinearLayout {

    /**
     * The user changed the number (by a key or a step) since the view was made.
     */
    public boolean isChanged;

    private final EditText editText;
    private final Button minus;
    private final Button plus;
    private final List<OnValueChangedListener> valueListeners = new ArrayList<>();
    private final List<OnContidionChangedListener> conditionListeners = new ArrayList<>();
    /**
     * Created on the first focus and reused after that; null until then.
     */
    private CustomKeyboard keyboard;
    private CustomKeyboard.KeyBoardListener keyboardListener;
    private NumberOnFocusChangeListener focusListener;
    /**
     * buyText and buyBackground are handed to the keyboard each time it is attached, so a change
     * takes effect at the next focus.
     */
    private String buyText = "";
    private Drawable buyBackground;
    private int scale;
    /**
     * These bounds apply only in step; typed text and setValue are not checked against them.
     */
    private double min = 0;
    private double max = Double.MAX_VALUE;

    public NumberSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minus = new Button(context);
        minus.setText("-");
        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine();
        editText.setSelectAllOnFocus(true);
        // Keeps the system soft keyboard from opening on focus, so that only the CustomKeyboard
        // shown by showKeyboard types into the field.
        editText.setShowSoftInputOnFocus(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        plus = new Button(context);
        plus.setText("+");
        addView(minus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A copy is iterated so that a listener may add or remove listeners while the
                // change is being reported.
                for (OnValueChangedListener listener : new ArrayList<>(valueListeners)) {
                    listener.onValueChanged(getValue());
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showKeyboard(hasFocus);
                if (focusListener != null) {
                    focusListener.onFocusChanged(hasFocus);
                }
            }
        });
        // Installs the decimals filter at once, so the field takes whole numbers only until a
        // caller sets another scale.
        setScale(0);
    }

    /**
     * The number as text: "0" while the field is empty.
     */
    public String getValue() {
        String text = editText.getText().toString().trim();
        // A lone point counts as zero too, so step can always build a BigDecimal from the result.
        return TextUtils.isEmpty(text) || ".".equals(text) ? "0" : text;
    }

    /**
     * Sets the number as given, whatever its decimals; the scale limits only what is typed.
     */
    public void setValue(String value) {
        // Filters also apply to setText, and the scale filter would turn a value with too many
        // decimals into empty text, so they are taken off for this one call and then put back.
        InputFilter[] filters = editText.getFilters();
        editText.setFilters(new InputFilter[0]);
        editText.setText(value);
        editText.setFilters(filters);
    }

    public void clearText() {
        editText.setText("");
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public String getHint() {
        return editText.getHint() == null ? "" : editText.getHint().toString();
    }

    /**
     * The decimals the number may have; steps go by the last of them.
     */
    public void setScale(final int scale) {
        this.scale = scale;
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The filter judges the whole text the edit would leave, not only the inserted
                // characters: with scale 2, typing 4 after 1.23 gives 1.234, which has three
                // decimals and is rejected.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                int point = result.indexOf('.');
                // Only digits and at most one point pass, so no minus sign can be typed; empty
                // text and a lone point pass.
                boolean valid = result.matches("[0-9]*\\.?[0-9]*") && (point < 0 ? 0 : result.length() - point - 1) <= scale;
                return valid ? null : "";
            }
        }});
    }

    /**
     * The range that the minus and plus keys keep the number in.
     */
    public void setRangeLimit(double min, double max) {
        this.min = min;
        this.max = max;
    }

    private void step(int direction) {
        isChanged = true;
        // The step is one unit of the last decimal: with scale 2, 1.5 plus one step gives 1.51,
        // and with scale 0, 7 minus one gives 6.
        BigDecimal value = new BigDecimal(getValue()).add(BigDecimal.ONE.movePointLeft(scale).multiply(BigDecimal.valueOf(direction)));
        // The sum is clamped before rounding: with min 0, minus on 0 gives -1, which becomes 0,
        // and isChanged is set even when the number does not move.
        double stepped = Math.max(min, Math.min(max, value.doubleValue()));
        // setValue is used so that the rounded result is written even if it has more decimals than
        // the text before it.
        setValue(BigDecimal.valueOf(stepped).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        minus.setEnabled(enabled);
        plus.setEnabled(enabled);
    }

    @Override
    public boolean isFocused() {
        return editText.isFocused();
    }

    /**
     * Whether the whole number is selected, as it is when the field takes the focus: the next key
     * replaces it.
     */
    public boolean isSelectAll() {
        int length = editText.length();
        // Either end of the selection may come first, so min and max are used: for 12 with the
        // selection from 0 to 2 the result is true, and with only the caret at the end it is
        // false.
        return length > 0 && Math.min(editText.getSelectionStart(), editText.getSelectionEnd()) == 0
                && Math.max(editText.getSelectionStart(), editText.getSelectionEnd()) == length;
    }

    public void unSelectAll() {
        // Putting the caret at the end drops any selection, so the next key adds to the number.
        editText.setSelection(editText.length());
    }

    public void setBuyBtnText(String text) {
        buyText = text;
    }

    public void setBuyBtnBackground(Drawable background) {
        buyBackground = background;
    }

    public void setKeyboardListener(CustomKeyboard.KeyBoardListener listener) {
        keyboardListener = listener;
    }

    public void setOnFocusChangeListener(NumberOnFocusChangeListener listener) {
        focusListener = listener;
    }

    private void showKeyboard(boolean show) {
        if (!show) {
            // Losing focus before any keyboard was made has nothing to dismiss.
            if (keyboard != null) {
                keyboard.dismiss();
            }
            return;
        }
        if (keyboard == null) {
            keyboard = new CustomKeyboard(getContext());
        }
        // The keyboard is attached anew at each focus, with a wrapper that marks the number
        // changed on amount and key changes and then forwards every event to the outside listener
        // if one is set.
        keyboard.attach(editText, new CustomKeyboard.KeyBoardListener() {
            @Override
            public void onAmountChange(int percentIndex) {
                isChanged = true;
                if (keyboardListener != null) {
                    keyboardListener.onAmountChange(percentIndex);
                }
            }

            @Override
            public void onBuyClick() {
                if (keyboardListener != null) {
                    keyboardListener.onBuyClick();
                }
            }

            @Override
            public void onChange() {
                isChanged = true;
                if (keyboardListener != null) {
                    keyboardListener.onChange();
                }
            }
        }, buyText, buyBackground);
        // The popup is shown only while the view has a window token, since it cannot be placed
        // without one.
        if (getWindowToken() != null) {
            keyboard.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void addOnValueChangedListener(OnValueChangedListener listener) {
        valueListeners.add(listener);
    }

    public void addOnContidionChangedListener(OnContidionChangedListener listener) {
        conditionListeners.add(listener);
    }

    public void removeOnContidionChangedListener(OnContidionChangedListener listener) {
        conditionListeners.remove(listener);
    }

    /**
     * The quote's price changed.
     */
    public void onPriceChanged(String price) {
        // A copy is iterated so that a listener may remove itself while the price change is being
        // reported.
        for (OnContidionChangedListener listener : new ArrayList<>(conditionListeners)) {
            listener.onPriceChanged(price);
        }
    }

    /**
     * The account's money changed.
     */
    public void onFundChanged() {
        // As for price changes, a copy protects the loop from listeners removing themselves.
        for (OnContidionChangedListener listener : new ArrayList<>(conditionListeners)) {
            listener.onFundChanged();
        }
    }

    public interface OnValueChangedListener {
        void onValueChanged(String newValue);
    }

    public interface OnContidionChangedListener {
        void onPriceChanged(String price);

        void onFundChanged();
    }

    public interface NumberOnFocusChangeListener {
        void onFocusChanged(boolean isFocus);
    }
}
