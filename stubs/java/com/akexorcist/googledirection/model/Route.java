// Stand-in for GoogleDirectionLibrary's Route (com.akexorcist.googledirection.model), which no
// registry serves: one route of a Directions reply, made of legs between waypoints.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Route {

    @SerializedName("legs")
    private List<Leg> legList = new ArrayList<>();

    public List<Leg> getLegList() {
        return legList;
    }
}
