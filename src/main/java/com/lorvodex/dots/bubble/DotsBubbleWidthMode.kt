/*
 * Tells whether a bubble takes its full allowed width or wraps its content.
 */
package com.lorvodex.dots.bubble

enum class DotsBubbleWidthMode {
    FILL,
    WRAP
}
