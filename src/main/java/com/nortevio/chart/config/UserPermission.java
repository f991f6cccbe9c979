package com.nortevio.chart.config;

/**
 * The signed-in user as the chart sees them, set by the app before a chart is shown: userType 0 is
 * a visitor, 3 and above an active user; serverId is the company server the user belongs to.
 */
public class UserPermission {

    private static final UserPermission INSTANCE = new UserPermission();

    public int userType;
    public boolean hasPhone;
    public int serverId;

    public static UserPermission getInstance() {
        return INSTANCE;
    }
}
