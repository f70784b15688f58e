package com.lorvodex.configcenter;

public class BuildConfig {
}
