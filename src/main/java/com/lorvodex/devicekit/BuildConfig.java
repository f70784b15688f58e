package com.lorvodex.devicekit;

public class BuildConfig {
}
