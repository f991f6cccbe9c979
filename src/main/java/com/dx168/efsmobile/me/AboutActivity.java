package com.dx168.efsmobile.me;

/**
 * The about screen of the Me tab: the version, the service phone, the terms, feedback and the
 * update check, as ExpiredAboutActivity shows them.
 */
public class AboutActivity extends ExpiredAboutActivity {
}
