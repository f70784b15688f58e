package com.lorvodex.union_pay;

public class BuildConfig {
}
