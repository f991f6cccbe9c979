package com.dx168.efsmobile.trade;


/**
 * Runnable bound to one fragment that calls calculateMaxVolumeFromCachedExchange on whichever thread runs it.
 * Unlike the click listeners, it has no trace calls.
 */
final class MaxWeightFromCacheTask implements Runnable {
    private final BaseManageBidFragment fragment;

    private MaxWeightFromCacheTask(BaseManageBidFragment baseManageBidFragment) {
        this.fragment = baseManageBidFragment;
    }

    private static Runnable createInstance(BaseManageBidFragment baseManageBidFragment) {
        return new MaxWeightFromCacheTask(baseManageBidFragment);
    }

    /**
     * Every call returns a new Runnable holding the given fragment.
     */
    public static Runnable lambdaFactory$(BaseManageBidFragment baseManageBidFragment) {
        return new MaxWeightFromCacheTask(baseManageBidFragment);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fragment.calculateMaxVolumeFromCachedExchange();
    }
}
