package com.nortevio.data;

/**
 * A live room shown in the home column; cached as JSON by Util.saveHomeLive.
 */
public class HomeColumnLive {
}
