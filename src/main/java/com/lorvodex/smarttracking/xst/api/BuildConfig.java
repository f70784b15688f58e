package com.lorvodex.smarttracking.xst.api;

public class BuildConfig {
}
