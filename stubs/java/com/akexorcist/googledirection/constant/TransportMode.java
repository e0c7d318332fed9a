// Stand-in for GoogleDirectionLibrary's TransportMode (com.akexorcist.googledirection.constant),
// which no registry serves: travel modes of the Directions service.
package com.akexorcist.googledirection.constant;

public final class TransportMode {

    public static final String DRIVING = "driving";

    private TransportMode() {
    }
}
