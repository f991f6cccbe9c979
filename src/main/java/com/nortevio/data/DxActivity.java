package com.nortevio.data;

/**
 * One published activity; the banner shows only those with an image.
 */
public class DxActivity {
    public String img;
}
