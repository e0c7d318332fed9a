/*
 * Contract for a viewfinder overlay: its setup, framing rectangle and size.
 */
package com.welromex.content.shared.barcodescanner.core;

import android.graphics.Rect;

public interface IViewFinder {
    void setupViewFinder();

    Rect getFramingRect();
    int getWidth();
    int getHeight();
}
