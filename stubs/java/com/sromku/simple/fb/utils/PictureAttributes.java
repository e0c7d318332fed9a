// Stand-in for Simple Facebook's PictureAttributes (com.sromku.simple.fb.utils), a Facebook sign-in
// wrapper that is not rebuilt: the size and shape asked for a profile picture.
package com.sromku.simple.fb.utils;

public class PictureAttributes {

    public enum PictureType {
        SQUARE
    }

    private int mWidth;
    private int mHeight;
    private PictureType mType;

    PictureAttributes() {
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setType(PictureType type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "picture " + mWidth + "x" + mHeight + " " + mType;
    }
}
