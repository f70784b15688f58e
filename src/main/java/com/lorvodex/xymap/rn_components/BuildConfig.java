package com.lorvodex.xymap.rn_components;

public class BuildConfig {
}
