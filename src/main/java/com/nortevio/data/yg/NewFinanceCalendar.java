package com.nortevio.data.yg;

/**
 * An entry of the financial calendar as the mobile service sends it. ecImportance is 高, 中 or
 * 低; an empty or "--" published value means not yet published.
 */
public class NewFinanceCalendar {
    private String ecCountry;
    private String ecTitle;
    private long publishTime;
    private String ecFormerValue;
    private String ecPredictedValue;
    private String ecPublishedValue;
    private String ecImportance;

    public String getEcCountry() {
        return ecCountry;
    }

    public String getEcTitle() {
        return ecTitle;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getEcFormerValue() {
        return ecFormerValue;
    }

    public String getEcPredictedValue() {
        return ecPredictedValue;
    }

    public String getEcPublishedValue() {
        return ecPublishedValue;
    }

    public String getEcImportance() {
        return ecImportance;
    }
}
