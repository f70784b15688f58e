package com.lorvodex.longlink;

public class BuildConfig {
}
