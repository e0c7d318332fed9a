// Stand-in for the Google Maps Android API's OnMapReadyCallback (com.google.android.gms.maps), part
// of a map renderer that is not rebuilt: receives the map once it can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
