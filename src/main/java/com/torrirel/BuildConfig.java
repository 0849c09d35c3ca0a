package com.torrirel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
