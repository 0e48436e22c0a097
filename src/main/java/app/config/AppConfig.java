/*
 * Holds build-time constants for the build type, version and identifiers. Being static final
 * primitives and strings, they are inlined at compile time wherever they are used.
 */
package app.config;

public final class AppConfig {
  public static final boolean DEBUG = false;

  public static final String FLAVOR = "";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 2024070212;

  public static final String VERSION_NAME = "1.2";

  public static final String ARCHIVE_PROVIDER = "com.ralrivia.miga.provider.ArchiveDownProvider";

  public static final String APPLICATION_ID = "com.lion.market";

  public static final String SPACE_AP_APPLICATION_ID = "com.lion.market.space_ap";
}
