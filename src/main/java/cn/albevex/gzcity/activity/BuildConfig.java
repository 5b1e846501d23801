package cn.albevex.gzcity.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
