/*
 * Turns a MediaRecorder info callback into a call to the activity's static handler, passing the
 * recorder and both integer codes unchanged; with no captured state, a single shared instance is
 * reused.
 */
package com.welromex.content.ui.bigdatatrace;

import android.media.MediaRecorder;

final class UpdateHistoryFarmingActivity$$Lambda$2 implements MediaRecorder.OnInfoListener {
    private static final UpdateHistoryFarmingActivity$$Lambda$2 instance = new UpdateHistoryFarmingActivity$$Lambda$2();

    private UpdateHistoryFarmingActivity$$Lambda$2() {
    }

    public static MediaRecorder.OnInfoListener lambdaFactory$() {
        return instance;
    }

    public void onInfo(MediaRecorder mediaRecorder, int i, int i2) {
        UpdateHistoryFarmingActivity._lambda$new$14(mediaRecorder, i, i2);
    }
}
