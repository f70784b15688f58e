package com.lorvodex.rn;

public class BuildConfig {
}
