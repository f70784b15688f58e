package com.lorvodex.uploader.speedtest;

public class BuildConfig {
}
