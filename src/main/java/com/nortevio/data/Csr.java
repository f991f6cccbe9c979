package com.nortevio.data;

/**
 * The customer-service adviser the user chats with; hxid is the adviser's chat id.
 */
public class Csr {
    private String hxid = "";
    private String nickname = "";

    public String getHXID() {
        return hxid;
    }

    public void setHxid(String hxid) {
        this.hxid = hxid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
