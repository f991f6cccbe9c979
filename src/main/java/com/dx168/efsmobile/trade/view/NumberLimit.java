package com.dx168.efsmobile.trade.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets into a text field only what leaves it empty or holding a whole number from min to max.
 */
public class NumberLimit implements InputFilter {

    private final int min;
    private final int max;

    public NumberLimit(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            return value >= min && value <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
