package com.dx168.efsmobile.trade;


/**
 * Runnable bound to one fragment that calls _lambda$setupMaxWeight$3 on whichever thread runs it.
 * Unlike the click listeners, it has no trace calls.
 */
final class BaseManageBidFragment$$Lambda$4 implements Runnable {
    private final BaseManageBidFragment arg$1;

    private BaseManageBidFragment$$Lambda$4(BaseManageBidFragment baseManageBidFragment) {
        this.arg$1 = baseManageBidFragment;
    }

    private static Runnable get$Lambda(BaseManageBidFragment baseManageBidFragment) {
        return new BaseManageBidFragment$$Lambda$4(baseManageBidFragment);
    }

    /**
     * Every call returns a new Runnable holding the given fragment.
     */
    public static Runnable lambdaFactory$(BaseManageBidFragment baseManageBidFragment) {
        return new BaseManageBidFragment$$Lambda$4(baseManageBidFragment);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1._lambda$setupMaxWeight$3();
    }
}
