package com.lorvodex.smarttracking;

public class BuildConfig {
}
