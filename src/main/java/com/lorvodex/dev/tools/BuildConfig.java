package com.lorvodex.dev.tools;

public class BuildConfig {
}
