package com.lorvodex.skynet;

public class BuildConfig {
}
