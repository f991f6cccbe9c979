/*
 * Orders CapitalFlowHistory items by delegating to TransferRecordActivity.compareNewestFirst;
 * items of any other type throw ClassCastException in compare.
 */
package com.dx168.efsmobile.trade.transfer;

import com.dx168.trade.model.gg.CapitalFlowHistory;

import java.util.Comparator;

final class TransferRecordSortComparator implements Comparator {
    /**
     * The comparator holds no state, so one shared instance serves every caller.
     */
    private static final TransferRecordSortComparator instance = new TransferRecordSortComparator();

    private TransferRecordSortComparator() {
    }

    public static Comparator lambdaFactory$() {
        return instance;
    }

    @Override
    public int compare(Object o, Object o2) {
        return TransferRecordActivity.compareNewestFirst((CapitalFlowHistory) o, (CapitalFlowHistory) o2);
    }
}
