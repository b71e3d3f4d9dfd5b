package com.belnevel.P2PPyle;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
