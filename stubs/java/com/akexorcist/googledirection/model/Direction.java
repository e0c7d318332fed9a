// Stand-in for GoogleDirectionLibrary's Direction (com.akexorcist.googledirection.model), which no
// registry serves: a Directions service reply as Gson reads it, its status and its routes.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Direction {

    @SerializedName("status")
    private String status;
    @SerializedName("routes")
    private List<Route> routeList = new ArrayList<>();

    public boolean isOK() {
        return "OK".equals(status);
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
