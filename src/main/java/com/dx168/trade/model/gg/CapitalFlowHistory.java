package com.dx168.trade.model.gg;

import com.dx168.trade.model.TransferRecord;

/**
 * One entry of the account's capital flow, a bank transfer, as the paged history query
 * (TradeApi.queryCapitalFlowHistory) gives them and the transfer record screen sorts them.
 */
public class CapitalFlowHistory extends TransferRecord {
}
