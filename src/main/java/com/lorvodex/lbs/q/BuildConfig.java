package com.lorvodex.lbs.q;

public class BuildConfig {
}
