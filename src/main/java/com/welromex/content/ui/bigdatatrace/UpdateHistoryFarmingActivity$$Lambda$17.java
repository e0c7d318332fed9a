/*
 * Relays a dialog button press during saving to the activity's static save handler, passing the
 * bound activity, the dialog and the pressed button's index.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.DialogInterface;

final class UpdateHistoryFarmingActivity$$Lambda$17 implements DialogInterface.OnClickListener {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$17(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$17(updateHistoryFarmingActivity);
    }

    /**
     * The button index is passed through unchanged, so the save handler decides what each button
     * does.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        UpdateHistoryFarmingActivity._lambda$save$16(this.arg$1, dialogInterface, i);
    }
}
