package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for TalkingData's analytics agent (not served by any registry): events are not reported.
 */
public class TCAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
