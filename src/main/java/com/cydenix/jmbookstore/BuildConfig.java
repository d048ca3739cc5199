package com.cydenix.jmbookstore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cydenix.joyreader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "joyreader";
  public static final int VERSION_CODE = 93;
  public static final String VERSION_NAME = "1.9.0";
  public static final String APP_VERSION = "JOYREADER";
}
