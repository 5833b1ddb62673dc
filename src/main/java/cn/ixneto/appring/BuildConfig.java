package cn.ixneto.appring;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.ixneto.appring";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 393;
  public static final String VERSION_NAME = "3.9.3";
  public static final boolean LOG_ENABLED = false;
}
