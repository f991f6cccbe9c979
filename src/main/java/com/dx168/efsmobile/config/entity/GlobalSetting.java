/*
 * Holds global feature flags and lists as public fields; the hidden-secretary flag is kept as text
 * and read back as a boolean.
 */
package com.dx168.efsmobile.config.entity;

import java.util.ArrayList;

public class GlobalSetting {
    public static final String YES = "YES";

    public  boolean efs_secretary_enable = true;

    public String efs_secretary_hidden;

    public boolean efs_dynamic_enable = false;

    public boolean efs_enable_analytics = true;

    public ArrayList<String> efs_trade_quotes_yg;

    public ArrayList<TradeListItem> efs_trade_list;


    /**
     * Case-insensitive match against YES: "yes" gives true, while null or any other text gives
     * false.
     */
    public boolean getEfs_secretary_hidden() {
        return YES.equalsIgnoreCase(efs_secretary_hidden);
    }

    public boolean getEfs_dynamic_enable() {
        return efs_dynamic_enable;
    }

}
