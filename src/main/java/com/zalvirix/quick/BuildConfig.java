package com.zalvirix.quick;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
