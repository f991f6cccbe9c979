package com.nortevio.data;

/**
 * One chat history entry. ext is a JSON object encoded as a string; sendTimestamp is in
 * milliseconds.
 */
public class EaseChatMessage {
    public long id;
    public String from;
    public String type;
    public String content;
    public String ext;
    public long sendTimestamp;
}
