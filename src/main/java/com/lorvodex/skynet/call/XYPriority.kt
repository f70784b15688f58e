/*
 * Priority levels whose num is passed on to SkynetScheduler: HIGH 4, MIDDLE 3, LOW 2.
 */
package com.lorvodex.skynet.call

enum class XYPriority(val num: Int) {
    HIGH(4),
    MIDDLE(3),
    LOW(2)
}
