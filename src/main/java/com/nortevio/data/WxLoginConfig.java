package com.nortevio.data;

/**
 * Reply of the WeChat login state query.
 */
public class WxLoginConfig {
}
