package com.dx168.efsmobile.trade.util;

import java.util.regex.Pattern;

/**
 * Format checks of what users type.
 */
public class RegularUtil {

    private static final Pattern IDENTIFICATION = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");

    /**
     * Whether the text has the form of an identity card number: 15 digits, or 17 digits and a
     * digit or X.
     */
    public static boolean checkIdentification(String identification) {
        return identification != null && IDENTIFICATION.matcher(identification).matches();
    }
}
