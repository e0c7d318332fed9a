/*
 * Runs an initWidgets step on the bound activity when executed, as a Runnable holding the activity
 * and calling its static handler with no other arguments.
 */
package com.welromex.content.ui.bigdatatrace;

final class UpdateHistoryFarmingActivity$$Lambda$6 implements Runnable {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$6(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static Runnable lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$6(updateHistoryFarmingActivity);
    }

    public void run() {
        UpdateHistoryFarmingActivity._lambda$initWidgets$3(this.arg$1);
    }
}
