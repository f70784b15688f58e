package com.lorvodex.xhs.xhsstorage;

public class BuildConfig {
}
