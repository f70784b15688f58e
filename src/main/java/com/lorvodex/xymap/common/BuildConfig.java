package com.lorvodex.xymap.common;

public class BuildConfig {
}
