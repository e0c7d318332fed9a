/*
 * Notifies the activity when voice playback ends by forwarding MediaPlayer's completion callback,
 * with the player that finished, to the static playVoiceRecord handler.
 */
package com.welromex.content.ui.bigdatatrace;

import android.media.MediaPlayer;

final class UpdateHistoryFarmingActivity$$Lambda$15 implements MediaPlayer.OnCompletionListener {
    private final UpdateHistoryFarmingActivity arg$1;

    private UpdateHistoryFarmingActivity$$Lambda$15(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        this.arg$1 = updateHistoryFarmingActivity;
    }

    /**
     * Each listener holds its own activity, so a player given this listener keeps that activity
     * reachable until the listener is replaced or the player is released.
     */
    public static MediaPlayer.OnCompletionListener lambdaFactory$(UpdateHistoryFarmingActivity updateHistoryFarmingActivity) {
        return new UpdateHistoryFarmingActivity$$Lambda$15(updateHistoryFarmingActivity);
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        UpdateHistoryFarmingActivity._lambda$playVoiceRecord$12(this.arg$1, mediaPlayer);
    }
}
