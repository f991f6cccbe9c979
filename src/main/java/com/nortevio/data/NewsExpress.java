package com.nortevio.data;

/**
 * A news flash of the home news list; cached as JSON by Util.saveHomeNewsExpress.
 */
public class NewsExpress {
}
