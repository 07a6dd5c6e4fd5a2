package obg1.PhotafPro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
