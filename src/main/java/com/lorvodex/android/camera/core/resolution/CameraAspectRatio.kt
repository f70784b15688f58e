/*
 * Aspect ratio choices kept as width and height parts, which value() turns into a quotient for an
 * orientation.
 */
package com.lorvodex.android.camera.core.resolution

import android.os.Parcelable
import com.lorvodex.android.camera.utils.isRotatedSideways
import kotlinx.parcelize.Parcelize

@Parcelize
enum class CameraAspectRatio(private val width: Int,private val height: Int) : Parcelable{
    /**
     * The -1 part makes value() return -1.0 in every orientation, far from any positive size
     * quotient.
     */
    AspectRatio_None(-1,1),
    AspectRatio_1x1(1,1),
    AspectRatio_3x4(3,4),
    AspectRatio_9x16(9,16),
    AspectRatio_4x3(4,3),
    AspectRatio_16x9(16,9);

    /**
     * Sideways orientations invert the quotient: 16x9 gives about 1.778 normally and 0.5625
     * sideways.
     */
    fun value(orientation: Int): Double {
        val ratio = if (orientation.isRotatedSideways()) {
            height.toDouble() / width
        } else {
            width.toDouble() / height
        }
        return ratio
    }

    override fun toString(): String {
        return "$width"+"x"+height
    }
}
