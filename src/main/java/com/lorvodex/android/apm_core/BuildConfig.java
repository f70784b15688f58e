package com.lorvodex.android.apm_core;

public class BuildConfig {
}
