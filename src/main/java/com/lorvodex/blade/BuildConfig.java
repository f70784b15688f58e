package com.lorvodex.blade;

public class BuildConfig {
}
