package com.lorvodex.petal.pluginmanager;

public class BuildConfig {
}
