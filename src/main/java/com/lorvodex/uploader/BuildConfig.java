package com.lorvodex.uploader;

public class BuildConfig {
}
