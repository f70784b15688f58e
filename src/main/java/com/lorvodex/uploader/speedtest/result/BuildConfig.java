package com.lorvodex.uploader.speedtest.result;

public class BuildConfig {
}
