/*
 * Forwards focus changes to the activity's static handler for the arable detail view, passing the
 * bound activity, the view and whether it gained focus.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;

final class UpdateHistoryFarmingActivity$$Lambda$10 implements View.OnFocusChangeListener {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$10(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    /**
     * A new listener is made per call because each one holds its own activity reference.
     */
    public static View.OnFocusChangeListener lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$10(updateHistoryFarmingActivity);
    }

    public void onFocusChange(View view, boolean z) {
        UpdateHistoryFarmingActivity._lambda$showArableDetail$7(this.arg$1, view, z);
    }
}
