/*
 * Per-product commission record from the trading service, with a Gson key for each column; toJson
 * writes it with a fresh Gson.
 */
package com.dx168.trade.model;

import com.nortevio.data.Jsonable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

public class TradePoundage  implements Jsonable {
    @SerializedName("WAREID")
    public String wareId;//商品代码
    @SerializedName("SWARENAME")
    public String swareName;//商品名称
    @SerializedName("SCOMM")
    public double scomm;//做多手续费
    @SerializedName("BCOMM")
    public double bcomm;//做空手续费
    @SerializedName("TOTALCOMM")
    public double totalComm;//交易手续费 = max(做多手续，做空手续）

    @Override
    public String toJson() {
        // Not TradeGsonHelper's Gson, so settings from that helper do not apply to this output.
        Gson gson = new Gson();
        return !(gson instanceof Gson) ? gson.toJson(this) : NBSGsonInstrumentation.toJson(gson, this);
    }
}
