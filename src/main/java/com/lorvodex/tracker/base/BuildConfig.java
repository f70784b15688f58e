package com.lorvodex.tracker.base;

public class BuildConfig {
}
