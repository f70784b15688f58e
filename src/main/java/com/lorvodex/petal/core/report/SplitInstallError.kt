package com.lorvodex.petal.core.report

/** A split whose install failed, with the installer's error code and cause. */
class SplitInstallError(
    splitName: String,
    version: String,
    splitSize: Int,
    val errorCode: Int,
    val cause: Throwable?,
) : SplitBriefInfo(splitName, version, splitSize)
