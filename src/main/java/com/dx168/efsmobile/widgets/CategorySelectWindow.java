package com.dx168.efsmobile.widgets;

import android.content.Context;

import com.dx168.efsmobile.trade.widget.WeightTypeView;

import java.util.List;

/**
 * Drop-down list of category names: the weight list without a unit. A tap reports the name's
 * position and closes it; it shows the caller's list as that list is when it opens.
 */
public class CategorySelectWindow extends WeightTypeView {

    public CategorySelectWindow(Context context, List<String> names) {
        super(context, names, null);
    }
}
