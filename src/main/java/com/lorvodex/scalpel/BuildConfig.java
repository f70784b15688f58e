package com.lorvodex.scalpel;

public class BuildConfig {
}
