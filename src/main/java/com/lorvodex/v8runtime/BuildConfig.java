package com.lorvodex.v8runtime;

public class BuildConfig {
}
