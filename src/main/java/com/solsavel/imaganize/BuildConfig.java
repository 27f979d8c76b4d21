package com.solsavel.imaganize;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solsavel.imaganize";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.1.1";
  public static final int VERSION_CODE = 20101;
}
