package com.lorvodex.base.terpsi;

public class BuildConfig {
}
