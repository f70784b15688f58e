package com.lorvodex.dots.component.outfit.element.hero

/**
 * Expects exactly 64 ARGB pixels, the 8x8 sample. Alpha is ignored, so transparent pixels count as
 * black.
 */
fun isLight(pixels: IntArray): Boolean {
    require(pixels.size == 64)
    var red = 0L
    var green = 0L
    var blue = 0L
    for (pixel in pixels) {
        red += pixel shr 16 and 0xFF
        green += pixel shr 8 and 0xFF
        blue += pixel and 0xFF
    }
    val weightedLuminance = red * 299 + green * 587 + blue * 114
    // Rec. 601 weights scaled by 1000; light when the mean reaches half of full brightness.
    return weightedLuminance * 2 >= pixels.size * 255000L
}
