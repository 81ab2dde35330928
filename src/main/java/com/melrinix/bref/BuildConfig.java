package com.melrinix.bref;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
