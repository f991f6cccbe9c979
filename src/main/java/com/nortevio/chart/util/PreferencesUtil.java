package com.nortevio.chart.util;

import android.content.Context;
import android.text.TextUtils;

import com.nortevio.chart.model.LineType;
import com.nortevio.tools.SharedPreferenceUtil;

/**
 * The chart's saved settings: index parameters per category, line type and index, and string
 * lists such as the order of the sub-chart indexes, each kept as comma-separated text.
 */
public class PreferencesUtil {

    private static final String SEPARATOR = ",";

    public static void setIndexSetting(Context context, String categoryId, LineType lineType, String index, int[] values) {
        StringBuilder text = new StringBuilder();
        for (int value : values) {
            text.append(text.length() == 0 ? "" : SEPARATOR).append(value);
        }
        SharedPreferenceUtil.saveString(context, indexSettingKey(categoryId, lineType, index), text.toString());
    }

    /**
     * The saved parameters, or null when none are saved.
     */
    public static int[] getIndexSetting(Context context, String categoryId, LineType lineType, String index) {
        String[] texts = getStringArray(context, indexSettingKey(categoryId, lineType, index));
        if (texts.length == 0) {
            return null;
        }
        int[] values = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            values[i] = Integer.parseInt(texts[i]);
        }
        return values;
    }

    public static void setStringArray(Context context, String key, String[] values) {
        SharedPreferenceUtil.saveString(context, key, TextUtils.join(SEPARATOR, values));
    }

    /**
     * The saved list, empty when none is saved.
     */
    public static String[] getStringArray(Context context, String key) {
        String text = SharedPreferenceUtil.getString(context, key, "");
        return text.isEmpty() ? new String[0] : text.split(SEPARATOR);
    }

    private static String indexSettingKey(String categoryId, LineType lineType, String index) {
        return "index_setting_" + categoryId + "_" + lineType.value + "_" + index;
    }
}
