package com.welromex.content.shared.flip;

import android.graphics.Bitmap;

/**
 * One page of a CurlView: the bitmaps shown on its front and on its back. The page provider fills
 * them through setTexture; CurlView draws the front while the page lies flat and the back on the
 * part that is curled over.
 */
public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap mFront;
    private Bitmap mBack;
    private boolean mChanged;

    /**
     * Sets the bitmap of one side, or of both when side is SIDE_BOTH. A null bitmap leaves that
     * side blank (drawn as plain paper).
     */
    public void setTexture(Bitmap texture, int side) {
        switch (side) {
            case SIDE_FRONT:
                mFront = texture;
                break;
            case SIDE_BACK:
                mBack = texture;
                break;
            case SIDE_BOTH:
                mFront = texture;
                mBack = texture;
                break;
            default:
                throw new IllegalArgumentException("Unknown side " + side);
        }
        mChanged = true;
    }

    public Bitmap getTexture(int side) {
        switch (side) {
            case SIDE_FRONT:
                return mFront;
            case SIDE_BACK:
                return mBack;
            default:
                throw new IllegalArgumentException("Unknown side " + side);
        }
    }

    /**
     * True once after a texture was set since the last call.
     */
    public boolean getTexturesChanged() {
        boolean changed = mChanged;
        mChanged = false;
        return changed;
    }

    /**
     * Drops both bitmaps, e.g. before the page is filled again for another index.
     */
    public void reset() {
        mFront = null;
        mBack = null;
        mChanged = true;
    }
}
