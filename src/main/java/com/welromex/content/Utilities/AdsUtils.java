package com.welromex.content.Utilities;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Fills the screens' ad slots. The app ships no ad network SDK (no AdMob library is part of the
 * build), so there is no banner to load: the slot is emptied and collapsed, and the screen lays out
 * as if it had no ad area.
 */
public class AdsUtils {

    private AdsUtils() {
    }

    /**
     * Loads a Google AdMob banner into adContainer. Without an ad SDK nothing can be shown, so the
     * container is cleared and hidden. A null container (a layout without an ad slot) is ignored.
     */
    public static void loadAdModGoogle(Context context, RelativeLayout adContainer) {
        if (context == null || adContainer == null) {
            return;
        }
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }
}
