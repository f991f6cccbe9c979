package com.dx168.efsmobile.trade.transfer;

/**
 * The transfer history's list: RecordAdapter's rows, whose footer asks its LoadMoreListener for
 * the next page while there are more.
 */
public class CapitalFlowAdapter extends RecordAdapter {
}
