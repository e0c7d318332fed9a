// Stand-in for GoogleDirectionLibrary's AvoidType (com.akexorcist.googledirection.constant), which
// no registry serves: route features the Directions service can be asked to avoid.
package com.akexorcist.googledirection.constant;

public final class AvoidType {

    public static final String HIGHWAYS = "highways";
    public static final String FERRIES = "ferries";

    private AvoidType() {
    }
}
