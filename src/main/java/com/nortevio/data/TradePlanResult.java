package com.nortevio.data;

import java.util.List;

/**
 * Envelope of the trade plan service's replies: code 1 means success.
 */
public class TradePlanResult {
    public int code;

    public boolean isSuccess() {
        return code == 1;
    }

    public static class Result<T> extends TradePlanResult {
        public T data;
    }

    public static class List2Result<T> extends TradePlanResult {
        public List<T> data;
    }
}
