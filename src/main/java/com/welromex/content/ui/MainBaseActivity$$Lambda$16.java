/*
 * A Runnable that calls the static MainBaseActivity._lambda$null$11 with no arguments.
 */
package com.welromex.content.ui;

final class MainBaseActivity$$Lambda$16 implements Runnable {
    private static final MainBaseActivity$$Lambda$16 instance = new MainBaseActivity$$Lambda$16();

    private MainBaseActivity$$Lambda$16() {
    }

    /**
     * Always returns the same cached instance, because the listener holds no state.
     */
    public static Runnable lambdaFactory$() {
        return instance;
    }

    public void run() {
        MainBaseActivity._lambda$null$11();
    }
}
