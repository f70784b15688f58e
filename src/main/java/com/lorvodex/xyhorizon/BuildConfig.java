package com.lorvodex.xyhorizon;

public class BuildConfig {
}
