package com.elridex.carinsurance;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
