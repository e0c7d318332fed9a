/*
 * Passes soft-keyboard editor actions from a text field to the activity's static initWidgets
 * handler with the bound activity, the field, the action id and the key event.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.KeyEvent;
import android.widget.TextView;

final class UpdateHistoryFarmingActivity$$Lambda$4 implements TextView.OnEditorActionListener {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$4(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static TextView.OnEditorActionListener lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$4(updateHistoryFarmingActivity);
    }

    /**
     * The handler's boolean is returned unchanged; by Android's rule, true means the action was
     * consumed and the field skips its default behaviour.
     */
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return UpdateHistoryFarmingActivity._lambda$initWidgets$1(this.arg$1, textView, i, keyEvent);
    }
}
