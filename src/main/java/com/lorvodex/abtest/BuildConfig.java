package com.lorvodex.abtest;

public class BuildConfig {
}
