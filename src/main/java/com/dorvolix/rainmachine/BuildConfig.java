package com.dorvolix.rainmachine;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
