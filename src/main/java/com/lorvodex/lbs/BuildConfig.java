package com.lorvodex.lbs;

public class BuildConfig {
}
