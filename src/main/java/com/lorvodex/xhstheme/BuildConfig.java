package com.lorvodex.xhstheme;

public class BuildConfig
{
}
