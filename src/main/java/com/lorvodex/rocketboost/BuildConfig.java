package com.lorvodex.rocketboost;

public class BuildConfig {
}
