package com.welromex.content.shared;

import android.view.MotionEvent;
import android.view.View;

import com.welromex.content.ui.fragment.StartUpFragment;

/**
 * Touch listener that tells a horizontal swipe over a list row from a tap. Set it on the list and
 * read swipeDetected() and getAction() in the item click listener: a swipe keeps the list from
 * seeing the move, so the list still reports the row as clicked when the finger lifts. While a
 * swipe runs, the home screen's scrolling is locked so it does not take the gesture.
 */
public class SwipeDetector implements View.OnTouchListener {

    public enum Action {
        LR, // left to right
        RL, // right to left
        None
    }

    private static final int HORIZONTAL_MIN_DISTANCE = 100;

    private float mDownX, mDownY;
    private Action mSwipeDetected = Action.None;
    private StartUpFragment mStartUpFragment;

    public void setStartUpFragment(StartUpFragment startUpFragment) {
        mStartUpFragment = startUpFragment;
    }

    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mSwipeDetected = Action.None;
                return false;
            case MotionEvent.ACTION_MOVE:
                float deltaX = mDownX - event.getX();
                float deltaY = mDownY - event.getY();
                if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE && Math.abs(deltaX) > Math.abs(deltaY)) {
                    mSwipeDetected = deltaX < 0 ? Action.LR : Action.RL;
                    lockScrolling(v, true);
                    // Consumed, so the list does not turn the gesture into a scroll.
                    return true;
                }
                // Once a swipe has started the rest of the gesture stays with it.
                return swipeDetected();
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lockScrolling(v, false);
                return false;
            default:
                return false;
        }
    }

    private void lockScrolling(View v, boolean lock) {
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(lock);
        }
        if (mStartUpFragment != null && mStartUpFragment.isAdded()) {
            mStartUpFragment.setScrollingEnabled(!lock);
        }
    }
}
