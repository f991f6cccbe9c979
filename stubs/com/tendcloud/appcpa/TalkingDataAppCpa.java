package com.tendcloud.appcpa;

/**
 * Stand-in for TalkingData's ad-tracking agent (not served by any registry): nothing is reported.
 */
public class TalkingDataAppCpa {

    public static void onRegister(String accountId) {
    }
}
