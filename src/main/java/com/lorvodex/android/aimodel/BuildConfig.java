package com.lorvodex.android.aimodel;

public class BuildConfig {
}
