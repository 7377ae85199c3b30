package com.example.hitpool;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
