/*
 * Generic reply envelope: ret holds the status code, DATES the typed payload, and isSuccess turns
 * the code into a yes or no using StatusCode. ListResult adds list payloads, and OrderData holds
 * an order's FDATE and SERIALNO.
 */
package com.dx168.trade.model;

import com.nortevio.data.Jsonable;
import com.dx168.trade.TradeGsonHelper;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Result<T> implements Jsonable {
    /**
     * Starts at -1, the FAILURE code, so a reply without ret reads as unsuccessful.
     */
    @SerializedName("ret")
    public int state = -1;

    @SerializedName("msg")
    public String msg = "";

    @SerializedName("DATES")
    public T data;

    @SerializedName("uname")
    public String uname;

    @SerializedName("yg_trade_key")
    public String ygTradeKey;

    @SerializedName("ADAPTER")
    public String adapter;

    @SerializedName("ERRMSG")
    public String errMsg;

    /**
     * True only for ret 0 or 99999; a reply with ret 1 or 101, for example, gives false.
     */
    public boolean isSuccess() {
        return state == StatusCode.SUCCESS.getId() || state == StatusCode.EXECUTE_SUCCESS.getId();
    }

    public static class ListResult<T> extends Result {

        /**
         * Both lists start empty, so a reply lacking DATAS or body leaves an empty list rather
         * than null.
         */
        @SerializedName("DATAS")
        public List<T> datas = new ArrayList<>();

        @SerializedName("body")
        public List<T> body = new ArrayList<>();
    }

    public static class OrderData {
        @SerializedName("FDATE")
        public Date fdate;

        @SerializedName("SERIALNO")
        public String serialno;
    }

    @Override
    public String toJson() {
        Gson gson = TradeGsonHelper.getGson();
        return !(gson instanceof Gson) ? gson.toJson(this) : NBSGsonInstrumentation.toJson(gson, this);
    }
}
