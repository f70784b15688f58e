package com.lorvodex.xyspark.foundation;

public class BuildConfig {
}
