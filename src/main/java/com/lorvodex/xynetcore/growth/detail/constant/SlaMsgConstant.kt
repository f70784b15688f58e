/*
 * Message codes with the same values as SlaEntrance's companion.
 */
package com.lorvodex.xynetcore.growth.detail.constant

object SlaMsgConstant {

    const val CLOSE_TIME_RANGE: Int = 1
    const val OPEN_TIME_RANGE: Int = 2
    const val INIT_CACHE_INFO: Int = 4
}
