/*
 * A stop-profit/stop-loss order as read from the trading service, with helpers that choose the
 * quantity and time to show based on its state. STATE decides which count getDelegateNumber
 * returns and which time string getDateTime joins to FDATE, and getQuoteId builds a quote key from
 * WAREID.
 */
package com.dx168.trade.model;

import android.text.TextUtils;

import com.nortevio.data.Jsonable;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.dx168.trade.model.enums.StopProfitLossStateType;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 止损止盈
 */
public class StopProfitLossOrder implements Jsonable {

    @SerializedName("WAREID")
    public String wareId;

    @SerializedName("SERIALNO")
    public String serialNo;

    @SerializedName("SERIALNUM")
    public int serialNum;

    @SerializedName("NUM")
    public int num;

    @SerializedName("SETTIME")
    public String setTime;

    @SerializedName("CANCELTIME")
    public String cancelTime;

    @SerializedName("EXECTIME")
    public String execTime;

    @SerializedName("STATE")
    public StopProfitLossStateType state;

    @SerializedName("BUYORSAL")
    public BuyOrSalType buyOrSal;

    @SerializedName("FDATE")
    public String fdate;

    @SerializedName("VALIDDATE")
    public String validDate;

    @SerializedName("REMARK")
    public String remark;

    @SerializedName("BILLNO")
    public String billNo;

    @SerializedName("DOWNPRICE")
    public double downPrice;

    @SerializedName("UPPRICE")
    public double upPrice;

    /**
     * TRIGGERED returns serialNum; any other state, or a null state, returns num.
     */
    public int getDelegateNumber() {
        if (state != null) {
            if(state == StopProfitLossStateType.TRIGGERED){
                return serialNum;
            } else {
                return num;
            }
        } else {
            return num;
        }
    }

    @Override
    public String toJson() {
        // A new plain Gson rather than TradeGsonHelper's, so settings from that helper are not
        // used when this object is written.
        Gson gson = new Gson();
        return !(gson instanceof Gson) ? gson.toJson(this) : NBSGsonInstrumentation.toJson(gson, this);
    }

    public DateTime getDateTime(){
        // fdate supplies the yyyyMMdd part and the chosen time the HHmmss part; parseDateTime
        // throws IllegalArgumentException when the joined text does not fit, for example when
        // fdate is null.
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyyMMddHHmmss");
        String time = setTime;
        // An empty SETTIME falls back to midnight, 000000.
        if(TextUtils.isEmpty(time)){
            time = "000000";
        }
        DateTime dateTime = null;
        if(state == null){
            dateTime = dtf.parseDateTime(fdate + time);
        } else {
            // CANCELED prefers CANCELTIME and TRIGGERED prefers EXECTIME, each falling back to
            // time; for example, TRIGGERED with an empty execTime and setTime 093000 parses to
            // 09:30:00 on FDATE's day.
            switch (state){
                case CANCELED:
                    dateTime = dtf.parseDateTime(fdate + (!TextUtils.isEmpty(cancelTime) ? cancelTime : time));
                    break;
                case TRIGGERED:
                    dateTime = dtf.parseDateTime(fdate + (!TextUtils.isEmpty(execTime) ? execTime : time));
                    break;
                default:
                    dateTime = dtf.parseDateTime(fdate + (!TextUtils.isEmpty(setTime) ? setTime : time));
                    break;
            }
        }

        return dateTime;
    }

    /**
     * Joins a fixed prefix to wareId; a null wareId leaves the text null at the end.
     */
    public String getQuoteId() {
        return "NFXG."+wareId;
    }
}
