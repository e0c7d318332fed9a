// Stand-in for the Google Maps Android API's Circle (com.google.android.gms.maps.model), part of a
// map renderer that is not rebuilt. The app only declares fields of this type and never adds a
// circle, so it has no members here.
package com.google.android.gms.maps.model;

public final class Circle {

    private Circle() {
    }
}
