package com.lorvodex.widgets

/**
 * How XYImageView rounds an image given by ImageInfo: left as is, as a circle, or with rounded corners.
 */
enum class ImageStyle {
    DEFAULT,
    CIRCLE,
    ROUNDED_RECT
}
