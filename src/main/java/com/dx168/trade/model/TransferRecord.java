package com.dx168.trade.model;

import com.google.gson.annotations.SerializedName;

/**
 * One bank transfer of the account.
 */
public class TransferRecord {
    /** When it was asked for, in seconds. */
    @SerializedName("operatetime")
    public String operatetime;

    @SerializedName("inoutamount")
    public double inoutamount;

    /** 1 out to the bank, 2 in from it (OutInFundParameter's Type). */
    @SerializedName("operatetype")
    public int operateType;

    /** 0 under way, 1 done, 2 failed. */
    @SerializedName("status")
    public int status;

    public String getOperateType() {
        return operateType == 2 ? "转入" : "转出";
    }

    public String getStatus() {
        switch (status) {
            case 1:
                return "成功";
            case 2:
                return "失败";
            default:
                return "处理中";
        }
    }
}
