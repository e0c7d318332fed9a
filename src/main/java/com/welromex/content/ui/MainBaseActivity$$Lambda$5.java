/*
 * Sends a plain view click to MainBaseActivity._lambda$initNavigationMenu$25 on the one activity
 * this listener holds.
 */
package com.welromex.content.ui;

import android.view.View;

final class MainBaseActivity$$Lambda$5 implements View.OnClickListener {
    private final MainBaseActivity mainBaseActivity;

    private MainBaseActivity$$Lambda$5(MainBaseActivity mainBaseActivity) {
        this.mainBaseActivity = mainBaseActivity;
    }

    /**
     * Returns a new listener bound to the given activity on each call.
     */
    public static View.OnClickListener lambdaFactory$(MainBaseActivity mainBaseActivity) {
        return new MainBaseActivity$$Lambda$5(mainBaseActivity);
    }

    /**
     * The clicked view is passed on as given.
     */
    public void onClick(View view) {
        MainBaseActivity._lambda$initNavigationMenu$25(this.mainBaseActivity, view);
    }
}
