package cn.welravo.fcbigd10752.view;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
