package com.nortevio.data.yg;

/**
 * Reply to a request for an SMS code. On success data.token.id names the code sent, and goes
 * with it to the request that checks the code.
 */
public class SmsVerify {
    private boolean success;
    private String message;
    public Data data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public static class Data {
        public Token token;
    }

    public static class Token {
        public String id;
    }
}
