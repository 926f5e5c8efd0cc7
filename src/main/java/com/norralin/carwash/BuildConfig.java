package com.norralin.carwash;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
