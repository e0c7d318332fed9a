package com.welromex.nailsandspa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welromex.nailsapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nailsapp";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "0.0.3";
  // Fields from the variant
  public static final String HOST_NAME_DEFAULT = "app-host.example";
  public static final String APPLICATION_ID_DEFAULT = "NAILS_APP";
}
