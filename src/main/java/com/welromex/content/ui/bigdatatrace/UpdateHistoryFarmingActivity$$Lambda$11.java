/*
 * Forwards focus changes to a static activity handler for the fertilizer list, capturing a single
 * EditText instead of the activity.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;
import android.widget.EditText;

final class UpdateHistoryFarmingActivity$$Lambda$11 implements View.OnFocusChangeListener {
    private final EditText arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$11(EditText editText) {
        this.arg$1 = editText;
    }

    /**
     * The handler gets the captured field, not the view whose focus changed, though the two may be
     * the same.
     */
    public static View.OnFocusChangeListener lambdaFactory$(EditText editText) {
        return new UpdateHistoryFarmingActivity$$Lambda$11(editText);
    }

    public void onFocusChange(View view, boolean z) {
        UpdateHistoryFarmingActivity._lambda$showFertilizerList$8(this.arg$1, view, z);
    }
}
