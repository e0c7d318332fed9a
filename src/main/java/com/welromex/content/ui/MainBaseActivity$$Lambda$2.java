/*
 * Sends item clicks from an AdapterView list to MainBaseActivity._lambda$initNavigationMenu$22 on
 * the one activity this listener holds.
 */
package com.welromex.content.ui;

import android.view.View;
import android.widget.AdapterView;

final class MainBaseActivity$$Lambda$2 implements AdapterView.OnItemClickListener {
    private final MainBaseActivity mainBaseActivity;

    private MainBaseActivity$$Lambda$2(MainBaseActivity mainBaseActivity) {
        this.mainBaseActivity = mainBaseActivity;
    }

    /**
     * Returns a new listener bound to the given activity on each call.
     */
    public static AdapterView.OnItemClickListener lambdaFactory$(MainBaseActivity mainBaseActivity) {
        return new MainBaseActivity$$Lambda$2(mainBaseActivity);
    }

    /**
     * Passes the list, the clicked row view, its position and its row id through unchanged.
     */
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        MainBaseActivity._lambda$initNavigationMenu$22(this.mainBaseActivity, adapterView, view, i, j);
    }
}
