package com.nortevio.data;

/**
 * One published activity; the banner shows only those with an image, and a tap opens its page.
 */
public class DxActivity {
    public int id;
    public String title;
    public String img;
    public String url;
}
