/*
 * Image size where valid needs both sides positive and square counts as landscape.
 */
package com.lorvodex.dots.util

internal data class ImageDimensions(val width: Int, val height: Int) {
    val isValid: Boolean get() = width > 0 && height > 0

    val isLandscape: Boolean get() = isValid && width >= height
}
