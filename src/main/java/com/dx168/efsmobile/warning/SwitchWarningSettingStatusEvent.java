package com.dx168.efsmobile.warning;

import com.nortevio.data.WarningSetting;

/**
 * Bus event of the warning list: a warning was switched on or off.
 */
public class SwitchWarningSettingStatusEvent {

    public final Long id;
    public final boolean isOpen;

    public SwitchWarningSettingStatusEvent(WarningSetting setting) {
        this.id = setting.getId();
        this.isOpen = setting.isOpen();
    }
}
