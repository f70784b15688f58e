package com.lorvodex.service.plugin;

public class BuildConfig {
}
