package moe.teltario.taffyqsl;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "moe.teltario.taffyqsl";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2026-SpringBlossom-b";
  public static final int VERSION_CODE = 20260302;
}
