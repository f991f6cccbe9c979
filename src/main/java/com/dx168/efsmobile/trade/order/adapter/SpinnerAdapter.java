package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The names of a spinner's choices, each shown in the given one-text layout.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, List<String> names) {
        super(context, resource, names);
    }
}
