package com.nortevio.data;

/**
 * A beginner's guide video. img names a bundled picture (beginnerGuide_1 to beginnerGuide_8) and
 * dutation is the running time as shown.
 */
public class GreenHandArticle {
    public String title;
    public String dutation;
    public String img;
}
