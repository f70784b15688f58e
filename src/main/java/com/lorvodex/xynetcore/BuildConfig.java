package com.lorvodex.xynetcore;

public class BuildConfig {
}
