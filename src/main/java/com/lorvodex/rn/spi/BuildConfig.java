package com.lorvodex.rn.spi;

public class BuildConfig {
}
