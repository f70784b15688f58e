package com.meltezo.bitmap_utils.model

/**
 * How a decode fits the required size (see DecodeUtils). The ordinal is part of RequiredParams'
 * cache key.
 */
enum class ScaleType {
    CENTER_CROP,
    MAX_SCALE,
    FIT_X_FIRST,
    FIT_Y_FIRST,
    FORCE_REGION_DECODE
}
