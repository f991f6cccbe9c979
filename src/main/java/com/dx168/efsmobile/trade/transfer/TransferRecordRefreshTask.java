package com.dx168.efsmobile.trade.transfer;

/**
 * Forwards run() to the activity's reloadFirstPage and keeps the activity referenced while the
 * runnable lives.
 */
final class TransferRecordRefreshTask implements Runnable {
    private final TransferRecordActivity activity;

    private TransferRecordRefreshTask(TransferRecordActivity activity) {
        this.activity = activity;
    }

    private static Runnable createInstance(TransferRecordActivity activity) {
        return new TransferRecordRefreshTask(activity);
    }

    public static Runnable lambdaFactory$(TransferRecordActivity activity) {
        return new TransferRecordRefreshTask(activity);
    }

    @Override
    public void run() {
        this.activity.reloadFirstPage();
    }
}
