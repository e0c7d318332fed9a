/*
 * Runs a photo-list step on the bound activity when executed, as a Runnable that holds the
 * activity, forwarding to its static addToListPhoto handler with no other arguments.
 */
package com.welromex.content.ui.bigdatatrace;

final class UpdateHistoryFarmingActivity$$Lambda$13 implements Runnable {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$13(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static Runnable lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$13(updateHistoryFarmingActivity);
    }

    public void run() {
        UpdateHistoryFarmingActivity._lambda$addToListPhoto$10(this.arg$1);
    }
}
