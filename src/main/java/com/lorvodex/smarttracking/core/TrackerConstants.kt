package com.lorvodex.smarttracking.core

/**
 * 常用常量
 *
 */
object TrackerConstants
