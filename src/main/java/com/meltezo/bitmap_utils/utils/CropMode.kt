package com.meltezo.bitmap_utils.utils

/**
 * Which side ScaleBitmapUtils keeps when it scales and crops: FIT_X the width, FIT_Y the height.
 */
enum class CropMode {
    FIT_X,
    FIT_Y
}
