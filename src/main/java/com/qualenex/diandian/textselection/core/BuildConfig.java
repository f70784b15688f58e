package com.qualenex.diandian.textselection.core;

public class BuildConfig {}
