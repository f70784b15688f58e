package com.lorvodex.cronet;

public class BuildConfig {
}
