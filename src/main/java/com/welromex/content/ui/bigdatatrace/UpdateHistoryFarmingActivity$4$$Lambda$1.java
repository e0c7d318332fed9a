/*
 * Acts as the button listener for the step-too-long notice: it forwards the click to the spinner
 * listener's static handler, which puts the steps spinner back on the activity's previous step.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.DialogInterface;

final class UpdateHistoryFarmingActivity$4$$Lambda$1 implements DialogInterface.OnClickListener {
    private final UpdateHistoryFarmingActivity$4 arg$1;

    private UpdateHistoryFarmingActivity$4$$Lambda$1(UpdateHistoryFarmingActivity$4 listener) {
        this.arg$1 = listener;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(UpdateHistoryFarmingActivity$4 listener) {
        return new UpdateHistoryFarmingActivity$4$$Lambda$1(listener);
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        UpdateHistoryFarmingActivity$4._lambda$onItemSelected$0(this.arg$1, dialogInterface, i);
    }
}
