package com.lorvodex.rn.bridge;

public class BuildConfig {
}
