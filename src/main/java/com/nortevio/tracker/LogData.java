package com.nortevio.tracker;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * One event of the tracker log: its id and name, a short description of the action, optional data
 * as JSON, the time and the app version.
 */
public class LogData {
    private String eventId;
    private String eventName;
    private String describe;
    private String data;
    private long time;
    private String appVersion;

    public static class Builder {
        private final LogData logData = new LogData();

        public Builder(Context context) {
            logData.time = System.currentTimeMillis();
            try {
                logData.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public Builder eventNew(String eventId, String eventName) {
            logData.eventId = eventId;
            logData.eventName = eventName;
            return this;
        }

        public Builder withDescribe(String describe) {
            logData.describe = describe;
            return this;
        }

        public Builder withData(String json) {
            logData.data = json;
            return this;
        }

        LogData build() {
            return logData;
        }
    }
}
