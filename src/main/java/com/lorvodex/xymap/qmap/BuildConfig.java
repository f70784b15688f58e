package com.lorvodex.xymap.qmap;

public class BuildConfig {
}
