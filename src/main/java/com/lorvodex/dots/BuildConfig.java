package com.lorvodex.dots;

public class BuildConfig {
}
