package com.lorvodex.redmap;

public class BuildConfig {
}
