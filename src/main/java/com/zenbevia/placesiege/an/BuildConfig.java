package com.zenbevia.placesiege.an;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenbevia.placesiege.an";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "HaoYou";
  public static final int VERSION_CODE = 1300;
  public static final String VERSION_NAME = "1.3.0";
}
