/*
 * Holds Long timing values for the stages of one load, all 0 by default, plus a hasBundle flag.
 */
package com.lorvodex.rn.tracker

data class RevanStageData (
    var instanceCreateTime: Long = 0,
    var loadBundleTime:Long = 0,
    var instanceInitCompleteTime: Long = 0,
    var runApplicationTime: Long = 0,
    var hasBundle: Boolean = false,
    var bundleInitTime: Long = 0,
    var routeTime: Long = 0
)
