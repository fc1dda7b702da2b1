package be.oblanor.vault;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
