package com.lorvodex.render.util

/**
 * Vertex and texture coordinates of a full-screen quad (strip order: bottom-left, bottom-right, top-left,
 * top-right), the texture ones turned by a rotation in degrees and flipped as asked.
 */
object TextureRotationUtil {
    @JvmField
    val CUBE = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)

    private val NO_ROTATION = floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)
    private val ROTATED_90 = floatArrayOf(1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f)
    private val ROTATED_180 = floatArrayOf(1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f)
    private val ROTATED_270 = floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f)

    fun getRotation(rotation: Int, flipHorizontal: Boolean, flipVertical: Boolean): FloatArray {
        val coords = when ((rotation % 360 + 360) % 360) {
            90 -> ROTATED_90
            180 -> ROTATED_180
            270 -> ROTATED_270
            else -> NO_ROTATION
        }.copyOf()
        for (i in coords.indices step 2) {
            if (flipHorizontal) coords[i] = 1f - coords[i]
            if (flipVertical) coords[i + 1] = 1f - coords[i + 1]
        }
        return coords
    }
}
