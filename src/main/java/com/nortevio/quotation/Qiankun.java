package com.nortevio.quotation;

/**
 * The feed's notice that a K-line bar of a category has closed, so that the Qiankun index of that
 * line type can be fetched again.
 */
public class Qiankun {

    public String sid;
    /**
     * The index the notice is for.
     */
    public String field;
    /**
     * The K-line type of the closed bar, e.g. "k5m".
     */
    public String lineType;
    /**
     * Start of the closed bar, and of the bar that follows it, in milliseconds.
     */
    public long updateTime;
    public long beginDateTime;
}
