package com.hyphenate.chat;

import java.io.File;

/**
 * Stand-in for the Hyphenate chat SDK (a cloud messaging service that no registry serves): the
 * file of an image or file message. Its local path is the file on this device; its remote URL is
 * where the service keeps it once sent.
 */
public class EMFileMessageBody extends EMMessageBody {

    private final String localUrl;
    private String remoteUrl;

    EMFileMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return new File(localUrl).getName();
    }
}
