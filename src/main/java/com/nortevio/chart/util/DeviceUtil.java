package com.nortevio.chart.util;

import com.nortevio.tools.DensityUtil;

/**
 * The chart's name for the app's size conversions (dp2px).
 */
public class DeviceUtil extends DensityUtil {
}
