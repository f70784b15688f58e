package com.dalvario;

public class BuildConfig {
}
