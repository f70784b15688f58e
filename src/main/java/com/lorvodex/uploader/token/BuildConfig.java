package com.lorvodex.uploader.token;

public class BuildConfig {
}
