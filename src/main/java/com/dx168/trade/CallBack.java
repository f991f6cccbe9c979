package com.dx168.trade;

import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.network.TradePacket;

/**
 * Waits for the answer to one request.
 */
interface CallBack {

    void onCallBack(TradePacket packet);

    void error(ErrorCode code, String msg);
}
