package com.example.reds_color;

public class BuildConfig {
}
