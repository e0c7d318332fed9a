/*
 * Turns a dialog click into a call to MainBaseActivity._lambda$null$20 on the one activity this
 * listener holds.
 */
package com.welromex.content.ui;

import android.content.DialogInterface;

final class MainBaseActivity$$Lambda$25 implements DialogInterface.OnClickListener {
    private final MainBaseActivity mainBaseActivity;

    private MainBaseActivity$$Lambda$25(MainBaseActivity mainBaseActivity) {
        this.mainBaseActivity = mainBaseActivity;
    }

    /**
     * Each call returns a new listener, and the private constructor makes this the only way to
     * create one.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(MainBaseActivity mainBaseActivity) {
        return new MainBaseActivity$$Lambda$25(mainBaseActivity);
    }

    /**
     * The which value, a button constant or list position, is passed through unchanged with the
     * dialog.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        MainBaseActivity._lambda$null$20(this.mainBaseActivity, dialogInterface, i);
    }
}
