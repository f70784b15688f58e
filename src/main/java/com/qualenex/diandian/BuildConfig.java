package com.qualenex.diandian;

public class BuildConfig {}
