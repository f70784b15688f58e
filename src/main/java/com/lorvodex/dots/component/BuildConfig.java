package com.lorvodex.dots.component;

public class BuildConfig {
}
