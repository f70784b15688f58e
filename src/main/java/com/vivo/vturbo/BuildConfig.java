package com.vivo.vturbo;

public class BuildConfig {
}
