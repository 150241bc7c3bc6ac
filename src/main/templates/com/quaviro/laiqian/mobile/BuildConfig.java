package com.quaviro.laiqian.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.quaviro.laiqian.mobile";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 5;

  public static final String VERSION_NAME = "0.1.4";

  public static final String API_BASE_URL = "${api.base.url}";
}
