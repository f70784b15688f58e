package com.meltezo.bitmap_utils;

public class BuildConfig {
}
