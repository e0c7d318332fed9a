package com.welromex.content.ui.map;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a marker's info window (touches arrive through
 * MapWrapperLayout). The view shows itself pressed while a finger is on it; lifting the finger
 * inside it confirms the click, which is reported a moment later, once the pressed look has been
 * drawn. The window is an image, so the marker's window is shown again after each state change to
 * redraw it.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
    private static final long CONFIRM_DELAY_MS = 150;

    private final View mView;
    private final Handler mHandler = new Handler();
    private Marker mMarker;
    private boolean mPressed = false;

    public OnInfoWindowElemTouchListener(View view) {
        mView = view;
    }

    private final Runnable mConfirmClickRunnable = new Runnable() {
        public void run() {
            if (endPress()) {
                onClickConfirmed(mView, mMarker);
            }
        }
    };

    @Override
    public boolean onTouch(View vv, MotionEvent event) {
        mMarker = MapWrapperLayout.findMarker(mView);
        if (0 <= event.getX() && event.getX() <= mView.getWidth()
                && 0 <= event.getY() && event.getY() <= mView.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    // The pressed state stays a little so the user sees it.
                    mHandler.postDelayed(mConfirmClickRunnable, CONFIRM_DELAY_MS);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
                default:
                    break;
            }
        } else {
            // The finger left the view: no click.
            endPress();
        }
        return false;
    }

    private void startPress() {
        if (!mPressed) {
            mPressed = true;
            mHandler.removeCallbacks(mConfirmClickRunnable);
            mView.setPressed(true);
            mView.setAlpha(0.6f);
            if (mMarker != null) {
                mMarker.showInfoWindow();
            }
        }
    }

    private boolean endPress() {
        if (mPressed) {
            mPressed = false;
            mHandler.removeCallbacks(mConfirmClickRunnable);
            mView.setPressed(false);
            mView.setAlpha(1f);
            if (mMarker != null) {
                mMarker.showInfoWindow();
            }
            return true;
        }
        return false;
    }

    /**
     * Called when the view was pressed and released inside its bounds.
     */
    protected abstract void onClickConfirmed(View v, Marker marker);
}
