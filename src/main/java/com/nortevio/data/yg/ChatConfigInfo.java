/*
 * Holds a decoded server reply: a status code and message, one DataBean payload, a list of T items
 * in datas, and a currentTime value.
 */
package com.nortevio.data.yg;

import java.util.List;

public class ChatConfigInfo<T> {

    public int code;
    public String msg = "";
    public DataBean data;
    public List<T> datas;

    public long currentTime;

    public boolean isSuccess() {
        // Success means exactly code 1; every other code, including the default 0, counts as
        // failure.
        return code == 1;
    }

    public static class DataBean {
        public String adviser = "";
        public String advisername = "";
        public String apiURL = "";
        public String appkey = "";
        public InfoBean info;
        public String nickname = "";
        public String password = "";
        public String username = "";
        public String xmppURL = "";
    }

    public static class InfoBean {
        public String code = "";
        public String cusId = "";
        public String headImage = "";
        public String nickname = "";
        public String userimg = "";
    }
}
