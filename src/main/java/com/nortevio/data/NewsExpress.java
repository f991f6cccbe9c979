package com.nortevio.data;

/**
 * A news flash of the home news list; cached as JSON by Util.saveHomeNewsExpress.
 */
public class NewsExpress {
    public long id;
    public String content;
    public long publishTimeMs;
    /**
     * An important flash is shown in red.
     */
    public boolean important;
}
