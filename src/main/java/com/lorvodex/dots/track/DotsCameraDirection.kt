/*
 * Camera facing, front or back, with its lowercase string in value.
 */
package com.lorvodex.dots.track

enum class DotsCameraDirection(val value: String) {
    FRONT("front"),
    BACK("back")
}
