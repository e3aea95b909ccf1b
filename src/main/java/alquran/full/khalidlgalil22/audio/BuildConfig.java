package alquran.full.khalidlgalil22.audio;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "alquran.full.khalidlgalil22.audio";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.5.0";
  // Fields from the variant
  public static final String POSTS_URL = "https://localhost:8080/yassinjazaeiri.json";
}
