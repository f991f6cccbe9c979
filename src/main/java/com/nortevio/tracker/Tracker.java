package com.nortevio.tracker;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The app's own event log: each event is appended as one line of JSON to tracker.log in the
 * app's files folder.
 */
public class Tracker {
    private static Tracker instance;
    private final File file;

    private Tracker(Context context) {
        file = new File(context.getFilesDir(), "tracker.log");
    }

    public static synchronized Tracker getInstance(Context context) {
        if (instance == null) {
            instance = new Tracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Writes the event built so far. A failed write is only printed.
     */
    public synchronized void addLog(LogData.Builder builder) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            writer.write(new Gson().toJson(builder.build()) + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
