// Stand-in for Simple Facebook's Attributes (com.sromku.simple.fb.utils), a Facebook sign-in wrapper
// that is not rebuilt: makes the attribute sets of profile requests.
package com.sromku.simple.fb.utils;

public final class Attributes {

    private Attributes() {
    }

    public static PictureAttributes createPictureAttributes() {
        return new PictureAttributes();
    }
}
