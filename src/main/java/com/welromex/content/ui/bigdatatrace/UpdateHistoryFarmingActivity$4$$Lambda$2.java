/*
 * Acts as the confirm-discard button listener for a step change: it holds the spinner listener and
 * the step position chosen when the dialog was built, then asks the activity to load that step's
 * data.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.DialogInterface;

final class UpdateHistoryFarmingActivity$4$$Lambda$2 implements DialogInterface.OnClickListener {
    private final UpdateHistoryFarmingActivity$4 arg$1;
    private final int arg$2;

    private UpdateHistoryFarmingActivity$4$$Lambda$2(UpdateHistoryFarmingActivity$4 listener, int i) {
        this.arg$1 = listener;
        this.arg$2 = i;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(UpdateHistoryFarmingActivity$4 listener, int i) {
        return new UpdateHistoryFarmingActivity$4$$Lambda$2(listener, i);
    }

    /**
     * The int passed to onClick is the dialog's button id, while arg$2 is the captured spinner
     * position; only the captured position is used to choose the step.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        UpdateHistoryFarmingActivity$4._lambda$onItemSelected$1(this.arg$1, this.arg$2, dialogInterface, i);
    }
}
