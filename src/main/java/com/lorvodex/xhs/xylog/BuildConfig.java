package com.lorvodex.xhs.xylog;

public class BuildConfig {
}
