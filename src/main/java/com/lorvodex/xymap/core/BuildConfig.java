package com.lorvodex.xymap.core;

public class BuildConfig {
}
