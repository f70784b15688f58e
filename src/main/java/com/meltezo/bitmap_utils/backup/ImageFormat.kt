/*
 * Lists image container formats, with WebP split into encoding variants, plus UNKNOWN.
 */
package com.meltezo.bitmap_utils.backup

enum class ImageFormat {
    JPEG,
    PNG,
    HEIF,
    WEBP_SIMPLE,
    WEBP_LOSSLESS,
    WEBP_EXTENDED,
    WEBP_EXTENDED_WITH_ALPHA,
    WEBP_ANIMATED,
    GIF,
    DNG,
    REIF,
    UNKNOWN
}
