package com.nortevio.quotation;

import android.content.Context;
import android.util.Log;

import com.belromex.library.provider.Domain;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The live quote feed: one socket to the quote server (Domain.localSocket(1)), kept open and
 * opened again when it drops. Each line either way is one JSON message with a "type":
 * "categories" asks for (and brings) the category list, "subscribe" names the categories whose
 * quotes the server pushes ("sids"; all without it), "unsubscribe" stops them, and "quote" and
 * "qiankun" bring a quote and a Qiankun notice. One listener at a time hears them, on the feed's
 * thread.
 */
public class MessageProxy {

    private static final String TAG = "MessageProxy";
    private static final long RECONNECT_DELAY_MS = 2000;

    private static Context context;
    private static MessageProxy instance;

    private final Gson gson = new Gson();
    /**
     * Sends in order, off the caller's thread.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private Writer writer;
    private OnQuoteListener listener;
    /**
     * The last subscribe message, sent again on each new connection; null while unsubscribed.
     */
    private Message subscription;

    public interface OnQuoteListener {
        void onNewQuote(Quote quote);

        void onQiankun(Qiankun qiankun);
    }

    /**
     * The feed keeps the categories in this context's preferences; the application calls this at
     * start.
     */
    public static void init(Context context) {
        MessageProxy.context = context.getApplicationContext();
    }

    /**
     * Connects on the first call.
     */
    public static synchronized MessageProxy getInstance() {
        if (instance == null) {
            instance = new MessageProxy();
            Thread feed = new Thread(new Runnable() {
                @Override
                public void run() {
                    instance.connect();
                }
            }, TAG);
            feed.setDaemon(true);
            feed.start();
        }
        return instance;
    }

    /**
     * Quotes of every category the server lists go to the listener.
     */
    public void subscribe(OnQuoteListener listener) {
        subscribe(new Message("subscribe"), listener);
    }

    /**
     * Quotes of these categories go to the listener, in place of any earlier subscription.
     */
    public void subscribe(List<Category> categories, OnQuoteListener listener) {
        Message message = new Message("subscribe");
        message.sids = new ArrayList<>();
        for (Category category : categories) {
            message.sids.add(category.id);
        }
        subscribe(message, listener);
    }

    private synchronized void subscribe(Message message, OnQuoteListener listener) {
        this.listener = listener;
        subscription = message;
        send(message);
    }

    public synchronized void unsubscribe() {
        listener = null;
        subscription = null;
        send(new Message("unsubscribe"));
    }

    /**
     * Fetches the category list and stores it.
     */
    public void syncCategories() {
        send(new Message("categories"));
    }

    /**
     * Fetches the category list only when the server's differs from the stored one.
     */
    public void syncCategoriesByTimestamp() {
        Message message = new Message("categories");
        message.timestamp = CategoryHelper.getTimestamp(context);
        send(message);
    }

    private void send(final Message message) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                write(message);
            }
        });
    }

    private synchronized void write(Message message) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(gson.toJson(message) + "\n");
            writer.flush();
        } catch (IOException e) {
            Log.w(TAG, "send failed: " + e);
        }
    }

    /**
     * Runs on the feed's thread for good: reads each connection until it drops. There is no quote
     * server while Domain.LOCAL_SERVER is unset.
     */
    private void connect() {
        InetSocketAddress address = Domain.localSocket(1);
        if (address == null) {
            Log.w(TAG, "no quote server");
            return;
        }
        while (true) {
            try (Socket socket = new Socket(address.getHostString(), address.getPort())) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                synchronized (this) {
                    writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    syncCategoriesByTimestamp();
                    if (subscription != null) {
                        send(subscription);
                    }
                }
                String line;
                while ((line = in.readLine()) != null) {
                    Message message;
                    try {
                        message = gson.fromJson(line, Message.class);
                    } catch (JsonParseException e) {
                        Log.w(TAG, "bad message: " + e);
                        continue;
                    }
                    if (message != null && message.type != null) {
                        receive(message);
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "quote server " + address + ": " + e);
            }
            synchronized (this) {
                writer = null;
            }
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receive(Message message) {
        OnQuoteListener listener;
        synchronized (this) {
            listener = this.listener;
        }
        switch (message.type) {
            case "categories":
                if (message.categories != null) {
                    CategoryHelper.saveCategories(context, message.categories, message.timestamp);
                }
                break;
            case "quote":
                Quote quote = message.quote;
                quote.category = CategoryHelper.getCategoryById(context, quote.getSid());
                if (quote.category == null) {
                    // Not in the stored list (yet): nothing can show it.
                    break;
                }
                CategoryHelper.saveSnapshot(quote);
                if (listener != null) {
                    listener.onNewQuote(quote);
                }
                break;
            case "qiankun":
                if (listener != null) {
                    listener.onQiankun(message.qiankun);
                }
                break;
        }
    }

    /**
     * One line of the feed, either way.
     */
    private static class Message {
        String type;
        Long timestamp;
        List<String> sids;
        List<Category> categories;
        Quote quote;
        Qiankun qiankun;

        Message(String type) {
            this.type = type;
        }
    }
}
