package com.lorvodex.petal.core.report

/**
 * One split as the install and load reporters see it; installFlag is 1 for a first install and 2
 * when it was installed already.
 */
open class SplitBriefInfo(
    val splitName: String,
    val version: String,
    val splitSize: Int,
    val installFlag: Int = 0,
)
