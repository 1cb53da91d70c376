package com.selleria.worktracker;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.selleria.worktracker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tempmanager";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "1.1.10";
  // The REST server's base URL; the system property worktracker.api.url points runs and tests elsewhere.
  public static final String API_URL = System.getProperty("worktracker.api.url", "https://service.example/api/v2/");
}
