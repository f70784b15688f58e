/*
 * Sport types and the integer codes that requests use to select them.
 */
package com.lorvodex.redmap.basepoimap.sport

enum class SportType(val value: Int) {
    RUNNING(1),
    CYCLING(2)
}
