package com.nortevio.chart.widget;

/**
 * Told when an index container's current index changes or an index's parameters were set.
 */
public interface OnIndexChangedListener {

    OnIndexChangedListener DEFAULT = new OnIndexChangedListener() {
        @Override
        public void onIndexSwitched(String previous, String currentIndex) {
        }

        @Override
        public void onIndexSettingChanged(String index) {
        }
    };

    void onIndexSwitched(String previous, String currentIndex);

    void onIndexSettingChanged(String index);
}
