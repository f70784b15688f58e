package com.qualenex.loading;

public class BuildConfig {
}
