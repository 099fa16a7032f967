package com.torvarel.zggson.activity;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
