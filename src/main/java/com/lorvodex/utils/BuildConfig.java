package com.lorvodex.utils;

public class BuildConfig {
}
