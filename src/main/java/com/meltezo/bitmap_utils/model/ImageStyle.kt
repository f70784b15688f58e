package com.meltezo.bitmap_utils.model

/**
 * The shape applyExtensionStyle gives an image: DEFAULT leaves it as it is.
 */
enum class ImageStyle {
    DEFAULT,
    CIRCLE,
    ROUNDED_RECT
}
