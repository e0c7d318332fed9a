/*
 * Runs a video-list step on the bound activity when executed, as a Runnable that holds the
 * activity, forwarding to its static addToListVideos handler with no other arguments.
 */
package com.welromex.content.ui.bigdatatrace;

final class UpdateHistoryFarmingActivity$$Lambda$14 implements Runnable {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$14(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static Runnable lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$14(updateHistoryFarmingActivity);
    }

    public void run() {
        UpdateHistoryFarmingActivity._lambda$addToListVideos$11(this.arg$1);
    }
}
