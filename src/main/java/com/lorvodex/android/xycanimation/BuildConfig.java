package com.lorvodex.android.xycanimation;

public class BuildConfig {
}
