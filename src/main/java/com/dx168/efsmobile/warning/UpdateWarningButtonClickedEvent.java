package com.dx168.efsmobile.warning;

import android.widget.Button;

/**
 * Bus event of the warning list: a button of a row's editor (confirm, cancel, delete) was
 * tapped; its tag is the row's position.
 */
public class UpdateWarningButtonClickedEvent {

    public final Button button;

    public UpdateWarningButtonClickedEvent(Button button) {
        this.button = button;
    }
}
