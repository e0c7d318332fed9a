/*
 * Forwards focus changes from a widget set up in initWidgets to the activity's static handler,
 * passing the bound activity, the view and the focus flag.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;

final class UpdateHistoryFarmingActivity$$Lambda$5 implements View.OnFocusChangeListener {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$5(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static View.OnFocusChangeListener lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$5(updateHistoryFarmingActivity);
    }

    public void onFocusChange(View view, boolean z) {
        UpdateHistoryFarmingActivity._lambda$initWidgets$2(this.arg$1, view, z);
    }
}
