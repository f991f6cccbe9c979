/*
 * Holds shared string keys: the names of custom attributes carried on chat messages, a flag for a
 * removed account, and reserved usernames for list entries that DBManager gives an empty index
 * header instead of one taken from the name.
 */
package com.easemob.chat;

public class Constant {
    //user account removed
    public static final String ACCOUNT_REMOVED="account_removed";
    // 传csrId
    public static final String MESSAGE_ATTR_CSR_ID="csrId";
    public static final String MESSAGE_ATTR_CUS_ID="cusId";
    public static final String MESSAGE_ATTR_TIMESTAMP="timestamp";
    public static final String MESSAGE_ATTR_MSGID="easemobMessageId";
    public static final String MESSAGE_ATTR_TYPE="type";
    public static final String MESSAGE_ATTR_CALLBACK_TYPE="CALLME";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL="is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL="is_video_call";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE="msgtype";

    public static final String MESSAGE_ATTR_ORIGINAL_FROM="originalFrom";
    public static final String MESSAGE_ATTR_ORIGINAL_TO="originalTo";
    
    /**
     * These are reserved usernames for fixed list items rather than real contacts.
     */
    public static final String NEW_FRIENDS_USERNAME="item_new_friends";
    public static final String GROUP_USERNAME="item_groups";
    public static final String CHAT_ROOM="item_chatroom";
    public static final String CHAT_ROBOT="item_robots";
}
