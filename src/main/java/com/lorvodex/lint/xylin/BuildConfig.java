package com.lorvodex.lint.xylin;

public class BuildConfig {
}
