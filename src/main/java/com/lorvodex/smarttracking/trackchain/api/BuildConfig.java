package com.lorvodex.smarttracking.trackchain.api;

public class BuildConfig {
}
