/*
 * Passes list item clicks in the arable detail view to the activity's static handler with the
 * bound activity, the adapter view, the clicked row view, its position and its row id.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;
import android.widget.AdapterView;

final class UpdateHistoryFarmingActivity$$Lambda$8 implements AdapterView.OnItemClickListener {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$8(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$8(updateHistoryFarmingActivity);
    }

    /**
     * The position indexes the adapter's items, while the long is the adapter's row id; the two
     * are passed separately, so the handler can use either.
     */
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        UpdateHistoryFarmingActivity._lambda$showArableDetail$5(this.arg$1, adapterView, view, i, j);
    }
}
