package com.lorvodex.widgets;

public class BuildConfig {
}
