package com.nortevio.tools;

/**
 * Parses user-entered text into numbers, falling back to a default when it does not parse.
 */
public class TransformUtil {

    public static double strToDouble(String text, double defValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int strToInt(String text, int defValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
