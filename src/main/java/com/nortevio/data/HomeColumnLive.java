package com.nortevio.data;

/**
 * A live room shown in the home column with the programme on air; cached as JSON by
 * Util.saveHomeLive.
 */
public class HomeColumnLive {
    public String roomName;
    public String img;
    public String programName;
    public String programTime;
    public String programContent;
}
