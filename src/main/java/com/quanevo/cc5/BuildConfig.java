package com.quanevo.cc5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleFreemium";
  public static final String OBB_PROVIDER = "GOOGLE";

 
  public static final String VERSION_NAME = "1.0.0";
  public static final int VERSION_CODE = 29;
  public static final String MORE_GAMES_URL = "";
  public static final String APPLICATION_ID = "com.bigfishgames.darkromancesonatagoog";

}
