package com.lorvodex.tracker.util;

public class BuildConfig {
}
