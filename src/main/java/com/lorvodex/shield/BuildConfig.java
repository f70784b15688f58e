package com.lorvodex.shield;

public class BuildConfig {
}
