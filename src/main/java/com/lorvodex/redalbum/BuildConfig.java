package com.lorvodex.redalbum;

public class BuildConfig {}
