package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend; this stand-in draws no legend, it only keeps the switch.
 */
public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
