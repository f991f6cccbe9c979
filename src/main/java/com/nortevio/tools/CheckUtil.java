package com.nortevio.tools;

public class CheckUtil {

    /**
     * True when the text is not empty and holds only ASCII digits and letters.
     */
    public static boolean isNumberOrLetter(String text) {
        return text.matches("[0-9A-Za-z]+");
    }
}
