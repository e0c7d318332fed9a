package com.welromex.nailsandspa;

/**
 * Permission names use the application id com.welromex.nailsapp, not this Java package.
 */
public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.welromex.nailsapp.permission.MAPS_RECEIVE";
    public static final String C2D_MESSAGE="com.welromex.nailsapp.permission.C2D_MESSAGE";
  }
}
