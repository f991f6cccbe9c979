package com.nortevio.tracker;

import android.content.Context;
import android.util.Log;

import com.belromex.library.provider.ApiFactory;
import com.google.gson.Gson;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's usage events: each one goes to the statistics server as JSON, in the background.
 */
public class Tracker {
    private static final String TAG = "Tracker";
    private static Tracker instance;

    private Tracker() {
    }

    public static synchronized Tracker getInstance(Context context) {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    /**
     * Sends the event built so far. A failed send is only logged.
     */
    public void addLog(LogData.Builder builder) {
        ApiFactory.getStatisticsApi().sendLog(new Gson().toJson(builder.build())).enqueue(new Callback<Map>() {
            @Override
            public void onResponse(Call<Map> call, Response<Map> response) {
            }

            @Override
            public void onFailure(Call<Map> call, Throwable t) {
                Log.w(TAG, "event not sent: " + t);
            }
        });
    }
}
