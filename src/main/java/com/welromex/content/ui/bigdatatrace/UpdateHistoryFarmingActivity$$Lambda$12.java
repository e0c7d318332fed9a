/*
 * Relays a dialog button press to the activity's static photo-list handler with the bound
 * activity, the dialog and the pressed button's index.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.DialogInterface;

final class UpdateHistoryFarmingActivity$$Lambda$12 implements DialogInterface.OnClickListener {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$12(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$12(updateHistoryFarmingActivity);
    }

    /**
     * The int is the dialog's button identifier, passed through without checking, so the handler
     * must decide which button it was.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        UpdateHistoryFarmingActivity._lambda$addToListPhoto$9(this.arg$1, dialogInterface, i);
    }
}
