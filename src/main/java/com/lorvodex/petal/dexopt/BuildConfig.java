package com.lorvodex.petal.dexopt;

public class BuildConfig {
}
