/*
 * Collects integer business codes as compile-time constants. The values are not contiguous: 13,
 * 16, 19–21, 25 and 28 are skipped.
 */
package com.lorvodex.uploader.api

object Business {
    const val CAPA = 0
    const val MEDIA = 1
    const val ALPHA = 2
    const val OTHER = 3
    const val HEY = 4
    const val MATRIX = 5
    const val ALIOTH = 6
    const val VERTICAL = 7
    const val CLUB = 8
    const val TOP = 9
    const val SALE = 10
    const val MESSAGE = 11
    const val ODYSSEY = 12
    const val POKI = 14
    const val SEARCH = 15
    const val SNS = 17
    const val SEC = 18
    const val INFRA = 22
    const val PROFILE = 23
    const val GROWTH = 24
    const val PLAYER = 26
    const val RISK = 27
    const val REBEKA = 29
    /**
     * BatchResult.bizCode also defaults to -1, so a result whose code was never set reads as this
     * value.
     */
    const val SPEED_TEST = -1 //纯测速接口，没有实际的业务
}
