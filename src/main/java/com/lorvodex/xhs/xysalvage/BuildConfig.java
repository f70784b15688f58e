package com.lorvodex.xhs.xysalvage;

public class BuildConfig {
}
