package com.dx168.efsmobile.warning;

/**
 * Bus event of the warning list: a row was tapped, so the form that adds a warning closes.
 */
public class HideWarningSettingAddEvent {
}
