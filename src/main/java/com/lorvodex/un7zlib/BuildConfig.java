package com.lorvodex.un7zlib;

public class BuildConfig {
}
