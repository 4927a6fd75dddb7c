package com.zenvivel.hgame.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenvivel.hgame.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  public static final String TT_APP_NAME = "sampleapp";
  public static final String TT_APP_CHANNEL = "sampleapp";
  public static final String TT_APP_ID = "YOUR_TT_APP_ID";
  public static final String GDT_APP_ID = "";
  public static final String GDT_APP_KEY = "";
  public static final String BAIDU_PUSH_APP_ID = "";
  public static final String BAIDU_PUSH_APP_KEY = "";
  public static final String YOUYI_APP_ID = "";
  public static final String YOUYI_APP_KEY = "";
}
