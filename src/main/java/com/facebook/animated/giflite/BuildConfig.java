package com.facebook.animated.giflite;

public class BuildConfig {
}
