package com.nortevio.chart.config;

/**
 * Whether a category's (sid) chart of one line type has the index indexType, and the user's right to
 * it: 0 none, 1 or 2 granted.
 */
public class CustomIndexPermission {
    public String sid;
    public String lineType;
    public String indexType;
    public boolean hasIndex;
    public int permissionOfUser;
}
