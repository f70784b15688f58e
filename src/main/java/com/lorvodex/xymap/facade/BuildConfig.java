package com.lorvodex.xymap.facade;

public class BuildConfig {
}
