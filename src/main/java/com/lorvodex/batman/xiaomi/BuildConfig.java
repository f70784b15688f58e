package com.lorvodex.batman.xiaomi;

public class BuildConfig {
}
