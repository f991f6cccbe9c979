/*
 * A text tab for one chart index whose text colour follows its selected state. Each setSelected
 * call reads the colours from the shared ThemeConfig.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;

/**
 * The tab of one index (its indexType layout attribute, such as MA), in the theme's selected
 * colour while selected.
 */
public class IndexTab extends TextView {

    private final String indexType;

    public IndexTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndexTab);
        try {
            indexType = a.getString(R.styleable.IndexTab_indexType);
        } finally {
            a.recycle();
        }
        // Running the colour step once here gives the tab its unselected text colour from the
        // start.
        setSelected(false);
    }

    public String getIndexType() {
        return indexType;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The colours are read on each call, so a theme change shows only at the tab's next
        // setSelected.
        ThemeConfig.IndexType config = ThemeConfig.themeConfig.indexType;
        setTextColor(selected ? config.selected_text_color : config.text_color);
    }
}
