package com.welreno;

/** Build settings, filled in by Maven from pom.xml's properties. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welreno";
  public static final int VERSION_CODE = ${app.versionCode};
  public static final String VERSION_NAME = "${app.versionName}";
  public static final boolean SELF_LOCK = ${app.selfLock};
  public static final String API_BASE_URL = "${app.apiBaseUrl}";
  public static final String UPDATE_URL = "${app.updateUrl}";

  private BuildConfig() {
  }
}
