/*
 * Holds an image's rotated width and height plus its rotation angle.
 */
package com.meltezo.bitmap_utils.model

data class ImageSize(val imageRotatedWidth: Int, val imageRotatedHeight: Int, val rotationAngle: Int)
