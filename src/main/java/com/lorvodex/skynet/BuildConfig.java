package com.lorvodex.skynet;

public class BuildConfig {
    public static final boolean DEBUG = false;
}
