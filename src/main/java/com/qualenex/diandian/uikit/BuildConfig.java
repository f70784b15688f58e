package com.qualenex.diandian.uikit;

public class BuildConfig {}
