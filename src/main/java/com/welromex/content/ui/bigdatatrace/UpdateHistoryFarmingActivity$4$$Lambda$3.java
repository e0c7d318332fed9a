/*
 * Acts as the keep-changes button listener for a step change: it forwards to the spinner
 * listener's static handler, which reverts the spinner to the activity's previous step.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.DialogInterface;

final class UpdateHistoryFarmingActivity$4$$Lambda$3 implements DialogInterface.OnClickListener {
    private final UpdateHistoryFarmingActivity$4 arg$1;

    private UpdateHistoryFarmingActivity$4$$Lambda$3(UpdateHistoryFarmingActivity$4 listener) {
        this.arg$1 = listener;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(UpdateHistoryFarmingActivity$4 listener) {
        return new UpdateHistoryFarmingActivity$4$$Lambda$3(listener);
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        UpdateHistoryFarmingActivity$4._lambda$onItemSelected$2(this.arg$1, dialogInterface, i);
    }
}
