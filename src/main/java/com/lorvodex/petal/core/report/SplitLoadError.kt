package com.lorvodex.petal.core.report

/** A split whose load failed, with the loader's error code and cause. */
class SplitLoadError(
    splitName: String,
    version: String,
    splitSize: Int,
    val errorCode: Int,
    val cause: Throwable?,
) : SplitBriefInfo(splitName, version, splitSize)
