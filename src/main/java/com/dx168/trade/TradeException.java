/*
 * Checked throwable pairing an ErrorCode with its message, also kept in msg.
 */
package com.dx168.trade;

import com.dx168.trade.model.ErrorCode;

public class TradeException extends Throwable {
    public String msg = "";
    public ErrorCode errorCode;

    public TradeException(ErrorCode code, String msg) {
        super(msg);
        this.errorCode = code;
        this.msg = msg;
    }

}
