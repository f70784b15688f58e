package com.meltezo.diskcache_manage;

public class BuildConfig {
}
