package com.lorvodex.dots.bubble

/**
 * The registry's short fallback style uses WRAP.
 */
internal enum class DotsBubbleWidthMode {
    FILL,
    WRAP
}
