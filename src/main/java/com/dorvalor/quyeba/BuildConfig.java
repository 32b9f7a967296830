package com.dorvalor.quyeba;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
