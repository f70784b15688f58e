/*
 * Left or right click area, each with a Chinese label in value.
 */
package com.lorvodex.dots.track

enum class DotsClickArea(val value: String) {
    LEFT("左"),
    RIGHT("右")
}
