/*
 * Runs a voice-list step on the bound activity when executed, as a Runnable that holds the
 * activity, forwarding to its static addToVoiceList handler with no arguments.
 */
package com.welromex.content.ui.bigdatatrace;

final class UpdateHistoryFarmingActivity$$Lambda$16 implements Runnable {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$16(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static Runnable lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$16(updateHistoryFarmingActivity);
    }

    public void run() {
        UpdateHistoryFarmingActivity._lambda$addToVoiceList$15(this.arg$1);
    }
}
