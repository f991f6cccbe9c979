package com.nortevio.data;

/**
 * Reply of the app update check: the newest version of the app and where to download it.
 */
public class NewUpdateResult {
    public String versionName;
    public String description;
    public String downloadUrl;
}
