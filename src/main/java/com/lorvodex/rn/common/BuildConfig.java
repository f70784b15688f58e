package com.lorvodex.rn.common;

public class BuildConfig {
}
