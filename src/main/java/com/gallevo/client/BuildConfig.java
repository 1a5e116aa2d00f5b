package com.gallevo.client;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
