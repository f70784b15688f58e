package com.lorvodex.petal.diffpatch;

public class BuildConfig {
}
