/*
 * Relays a dialog button press to the activity's static checkExits handler with the bound
 * activity, the dialog and the pressed button's index.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.DialogInterface;

final class UpdateHistoryFarmingActivity$$Lambda$3 implements DialogInterface.OnClickListener {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$3(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$3(updateHistoryFarmingActivity);
    }

    /**
     * Fires only for the button this listener was attached to; the handler gets that button's
     * identifier, not a choice made in the dialog.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        UpdateHistoryFarmingActivity._lambda$checkExits$0(this.arg$1, dialogInterface, i);
    }
}
