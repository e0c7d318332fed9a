/*
 * A Runnable that, when run, calls MainBaseActivity._lambda$null$13 with the activity and
 * GraphicalStuff it captured at creation.
 */
package com.welromex.content.ui;

import com.welromex.content.object.GraphicalStuff;

final class MainBaseActivity$$Lambda$18 implements Runnable {
    private final MainBaseActivity mainBaseActivity;
    private final GraphicalStuff graphicalStuff;

    private MainBaseActivity$$Lambda$18(MainBaseActivity mainBaseActivity, GraphicalStuff graphicalStuff) {
        this.mainBaseActivity = mainBaseActivity;
        this.graphicalStuff = graphicalStuff;
    }

    /**
     * Each call returns a new instance, so two Runnables made with different GraphicalStuff
     * objects stay independent.
     */
    public static Runnable lambdaFactory$(MainBaseActivity mainBaseActivity, GraphicalStuff graphicalStuff) {
        return new MainBaseActivity$$Lambda$18(mainBaseActivity, graphicalStuff);
    }

    /**
     * Uses the values captured at creation, not any later state.
     */
    public void run() {
        MainBaseActivity._lambda$null$13(this.mainBaseActivity, this.graphicalStuff);
    }
}
