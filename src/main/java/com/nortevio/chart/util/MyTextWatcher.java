package com.nortevio.chart.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.nortevio.chart.view.RangeSeekBar;

/**
 * Keeps a setting row in step with its number field: a typed number is held between min and max
 * (the field is corrected when it goes past them) and moved to the row's seek bar and label. An
 * empty field changes nothing.
 */
public class MyTextWatcher implements TextWatcher {

    private final int max;
    private final int min;
    private final RangeSeekBar<Integer> seekBar;
    private final EditText editText;
    private final TextView valueView;

    public MyTextWatcher(int max, int min, RangeSeekBar<Integer> seekBar, EditText editText, TextView valueView) {
        this.max = max;
        this.min = min;
        this.seekBar = seekBar;
        this.editText = editText;
        this.valueView = valueView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (text.isEmpty()) {
            return;
        }
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            value = max;
            if (text.matches("[+-]?\\d+")) {
                editText.setText(String.valueOf(text.startsWith("-") ? min : max));
                editText.setSelection(editText.getText().length());
                return;
            }
        }
        int held = Math.max(min, Math.min(max, value));
        if (held != value) {
            editText.setText(String.valueOf(held));
            editText.setSelection(editText.getText().length());
            return;
        }
        seekBar.setSelectedMaxValue(held);
        valueView.setText(String.valueOf(held));
    }
}
