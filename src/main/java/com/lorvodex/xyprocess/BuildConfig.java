package com.lorvodex.xyprocess;

public class BuildConfig {
}
