/*
 * Passes editor actions from a text field in the arable detail view to the activity's static
 * handler with the bound activity, the field, the action id and the key event.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.KeyEvent;
import android.widget.TextView;

final class UpdateHistoryFarmingActivity$$Lambda$9 implements TextView.OnEditorActionListener {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$9(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static TextView.OnEditorActionListener lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$9(updateHistoryFarmingActivity);
    }

    /**
     * Returns the handler's result, which tells the TextView whether the action was consumed or
     * the default action should run.
     */
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return UpdateHistoryFarmingActivity._lambda$showArableDetail$6(this.arg$1, textView, i, keyEvent);
    }
}
