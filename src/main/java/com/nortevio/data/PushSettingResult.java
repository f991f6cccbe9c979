package com.nortevio.data;

/**
 * One push switch of the user: its data type and flag "1" for on, anything else for off.
 */
public class PushSettingResult {
    public String dataType;
    public String flag;
}
