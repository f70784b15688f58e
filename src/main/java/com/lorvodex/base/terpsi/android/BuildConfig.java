package com.lorvodex.base.terpsi.android;

public class BuildConfig {
}
