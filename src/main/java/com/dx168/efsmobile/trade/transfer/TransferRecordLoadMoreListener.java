/*
 * Both static factories wrap the given activity in a new listener, which keeps that activity
 * referenced as long as the adapter holds the listener.
 */
package com.dx168.efsmobile.trade.transfer;

/**
 * Load-more callback tied to one activity; each loadmore call runs that activity's
 * loadNextPage.
 */
final class TransferRecordLoadMoreListener implements CapitalFlowAdapter.LoadMoreListener {
    private final TransferRecordActivity activity;

    private TransferRecordLoadMoreListener(TransferRecordActivity activity) {
        this.activity = activity;
    }

    private static CapitalFlowAdapter.LoadMoreListener createInstance(TransferRecordActivity activity) {
        return new TransferRecordLoadMoreListener(activity);
    }

    /**
     * Each call returns a fresh listener, not a shared instance.
     */
    public static CapitalFlowAdapter.LoadMoreListener lambdaFactory$(TransferRecordActivity activity) {
        return new TransferRecordLoadMoreListener(activity);
    }

    @Override
    public void loadmore() {
        this.activity.loadNextPage();
    }
}
