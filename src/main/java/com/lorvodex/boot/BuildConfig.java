package com.lorvodex.boot;

public class BuildConfig {
}
