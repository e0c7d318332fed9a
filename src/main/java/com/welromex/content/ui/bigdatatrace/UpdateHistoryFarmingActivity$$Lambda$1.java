/*
 * Turns a MediaRecorder error callback into a call to the activity's static handler, passing the
 * recorder and both integer codes unchanged; it captures no state, so one shared instance serves
 * every call.
 */
package com.welromex.content.ui.bigdatatrace;

import android.media.MediaRecorder;

final class UpdateHistoryFarmingActivity$$Lambda$1 implements MediaRecorder.OnErrorListener {
    private static final UpdateHistoryFarmingActivity$$Lambda$1 instance = new UpdateHistoryFarmingActivity$$Lambda$1();

    private UpdateHistoryFarmingActivity$$Lambda$1() {
    }

    public static MediaRecorder.OnErrorListener lambdaFactory$() {
        return instance;
    }

    public void onError(MediaRecorder mediaRecorder, int i, int i2) {
        UpdateHistoryFarmingActivity._lambda$new$13(mediaRecorder, i, i2);
    }
}
