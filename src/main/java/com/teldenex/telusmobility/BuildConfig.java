package com.teldenex.telusmobility;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.koodo.selfserve";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "koodo";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "3.3.5.80";
}
