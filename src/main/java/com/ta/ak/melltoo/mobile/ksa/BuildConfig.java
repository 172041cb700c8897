package com.ta.ak.melltoo.mobile.ksa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
