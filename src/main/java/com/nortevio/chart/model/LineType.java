package com.nortevio.chart.model;

/**
 * The chart's line types: the time-share lines of today (avg) and of two days (avg2d), K lines of
 * minutes, days, weeks and months, and the portrait tab bar's two pop-up tabs (mp for the TJ
 * minutes, mm for more). value is the type's name on the tabs, in settings and to the quote
 * server; minutesOfAdjacentData is the minutes between two bars of a minute K line.
 */
public enum LineType {
    avg("avg", 1),
    avg2d("avg2d", 1),
    k5m("5m", 5),
    k15m("15m", 15),
    k30m("30m", 30),
    k60m("60m", 60),
    k120m("120m", 120),
    k180m("180m", 180),
    k240m("240m", 240),
    k1d("1d", null),
    k1w("1w", null),
    k1M("1M", null),
    mp("mp", null),
    mm("mm", null);

    public final String value;
    public final Integer minutesOfAdjacentData;

    LineType(String value, Integer minutesOfAdjacentData) {
        this.value = value;
        this.minutesOfAdjacentData = minutesOfAdjacentData;
    }

    /**
     * The line type of the value, or null for an unknown value.
     */
    public static LineType getByValue(String value) {
        for (LineType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
