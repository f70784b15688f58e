/*
 * Names the three supported zone codes and lists them in zoneCodes, CN first.
 */
package com.lorvodex.tracker.util

import kotlin.jvm.JvmField

/**
 * 分区常量
 */
object ZoneConstants {
    const val ZONE_CN = "CN"
    const val ZONE_SG = "SG"
    const val ZONE_AE = "AE"

    /**
     * 所有分区
     */
    @JvmField
    val zoneCodes : List<String> = listOf(ZONE_CN, ZONE_SG, ZONE_AE)
}
