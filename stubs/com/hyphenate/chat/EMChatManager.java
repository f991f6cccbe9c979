package com.hyphenate.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.google.common.io.ByteStreams;
import com.hyphenate.EMCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK (a cloud messaging service that no registry serves): the
 * conversations and their messages (without their extension attributes), kept in an SQLite
 * database on the device as the SDK keeps them. A sent message is stored at once; its file, if any, stays where it was given, and its
 * remote URL points there, so a download hands back that file.
 */
public class EMChatManager extends SQLiteOpenHelper {

    private static final String TABLE = "message";

    EMChatManager(Context context) {
        super(context, "hyphenate_messages.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (msgId TEXT PRIMARY KEY, conversation TEXT, type TEXT,"
                + " sender TEXT, receiver TEXT, direct TEXT, time INTEGER, content TEXT, remoteUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type) {
        return new EMConversation(this, username);
    }

    /**
     * Forgets the conversation; its messages go with it when deleteMessages is set.
     */
    public void deleteConversation(String username, boolean deleteMessages) {
        if (deleteMessages) {
            getWritableDatabase().delete(TABLE, "conversation = ?", new String[]{username});
        }
    }

    /**
     * Stores messages as they are; one with the id of a stored message replaces it.
     */
    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            save(message);
        }
    }

    /**
     * Delivers the message to the service, which keeps a sent file where it is.
     */
    public void sendMessage(EMMessage message) {
        if (message.getBody() instanceof EMFileMessageBody) {
            EMFileMessageBody body = (EMFileMessageBody) message.getBody();
            body.setRemoteUrl(Uri.fromFile(new File(body.getLocalUrl())).toString());
        }
        save(message);
    }

    /**
     * Copies the file at remoteUrl to localPath on a thread of its own and reports to callback.
     */
    public void downloadFile(final String remoteUrl, final String localPath, Map<String, String> headers,
                             final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File local = new File(localPath);
                local.getParentFile().mkdirs();
                try (InputStream in = new URL(remoteUrl).openStream(); OutputStream out = new FileOutputStream(local)) {
                    ByteStreams.copy(in, out);
                } catch (IOException e) {
                    callback.onError(400, e.getMessage());
                    return;
                }
                callback.onProgress(100, "");
                callback.onSuccess();
            }
        }).start();
    }

    private void save(EMMessage message) {
        ContentValues values = new ContentValues();
        values.put("msgId", message.getMsgId());
        values.put("conversation", message.conversationId());
        values.put("type", message.getType().name());
        values.put("sender", message.getFrom());
        values.put("receiver", message.getTo());
        values.put("direct", message.direct().name());
        values.put("time", message.getMsgTime());
        if (message.getBody() instanceof EMTextMessageBody) {
            values.put("content", ((EMTextMessageBody) message.getBody()).getMessage());
        } else if (message.getBody() instanceof EMFileMessageBody) {
            values.put("content", ((EMFileMessageBody) message.getBody()).getLocalUrl());
            values.put("remoteUrl", ((EMFileMessageBody) message.getBody()).getRemoteUrl());
        }
        getWritableDatabase().replace(TABLE, null, values);
    }

    List<EMMessage> messages(String conversationId) {
        List<EMMessage> messages = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, "conversation = ?", new String[]{conversationId},
                null, null, "time");
        while (cursor.moveToNext()) {
            EMMessage message = new EMMessage(EMMessage.Type.valueOf(cursor.getString(cursor.getColumnIndex("type"))));
            message.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
            message.setFrom(cursor.getString(cursor.getColumnIndex("sender")));
            message.setTo(cursor.getString(cursor.getColumnIndex("receiver")));
            message.setDirection(EMMessage.Direct.valueOf(cursor.getString(cursor.getColumnIndex("direct"))));
            message.setMsgTime(cursor.getLong(cursor.getColumnIndex("time")));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            if (message.getType() == EMMessage.Type.TXT) {
                message.addBody(new EMTextMessageBody(content));
            } else if (content != null) {
                message.addBody(new EMFileMessageBody(content, cursor.getString(cursor.getColumnIndex("remoteUrl"))));
            }
            messages.add(message);
        }
        cursor.close();
        return messages;
    }
}
