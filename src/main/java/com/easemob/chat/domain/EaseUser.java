package com.easemob.chat.domain;

/**
 * A chat contact: the user's chat id with the nickname, avatar and the index letter it is listed
 * under.
 */
public class EaseUser {

    private final String username;
    private String nick;
    private String avatar;
    private String header;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
