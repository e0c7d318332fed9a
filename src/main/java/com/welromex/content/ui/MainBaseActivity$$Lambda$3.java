/*
 * Sends a plain view click to MainBaseActivity._lambda$initNavigationMenu$23 on the one activity
 * this listener holds.
 */
package com.welromex.content.ui;

import android.view.View;

final class MainBaseActivity$$Lambda$3 implements View.OnClickListener {
    private final MainBaseActivity mainBaseActivity;

    private MainBaseActivity$$Lambda$3(MainBaseActivity mainBaseActivity) {
        this.mainBaseActivity = mainBaseActivity;
    }

    /**
     * Returns a new listener bound to the given activity on each call.
     */
    public static View.OnClickListener lambdaFactory$(MainBaseActivity mainBaseActivity) {
        return new MainBaseActivity$$Lambda$3(mainBaseActivity);
    }

    /**
     * The clicked view is passed on as given.
     */
    public void onClick(View view) {
        MainBaseActivity._lambda$initNavigationMenu$23(this.mainBaseActivity, view);
    }
}
