package com.nortevio.tools;

import com.squareup.otto.Bus;

/**
 * The app-wide event bus. It enforces the main thread (Otto's default), so code running on other
 * threads hands its posts to a Handler or View.post first, as DxService's polling thread does.
 */
public class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
