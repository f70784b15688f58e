/*
 * Picks a still-picture size from the supported set in three tiers, each capped at 4096 per side:
 * a ratio match near a sensor-derived target, then the tallest ratio match with a short side of at
 * least 480, then the tallest size of any ratio.
 */
package com.lorvodex.android.camera.core.resolution

import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.utils.isRotatedSideways
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class PictureResolutionCalculate(
    private val width: Int,
    private val height: Int,
    private val sensorWidth: Int,
    private val sensorHeight: Int,
    private val supportPictureSize: Set<Resolution>,
    private val orientation: Int
) {
    /**
     * Sensor size turned to the orientation of width and height in init; if either side is not
     * positive, the first tier is skipped.
     */
    private var targetWidth : Int = 0
    private var targetHeight : Int = 0

    init {
        if(orientation.isRotatedSideways()){
            targetWidth = sensorHeight
            targetHeight = sensorWidth
        }else{
            targetWidth = sensorWidth
            targetHeight = sensorHeight
        }
    }

    fun getPictureResolution(): Resolution {
        // 16f / 9 is about 1.778 and is used when width or height is not positive.
        var ratio = DEFAULT_PICTURE_RATIO.toDouble()
        if (width > 0 && height > 0) {
            ratio = width.toDouble() / height
        }

        var pictureSize: Resolution? = null
        if (targetWidth > 0 && targetHeight > 0) {
            pictureSize = getResolutionByRatio(ratio)
        }
        if (pictureSize == null) {
            pictureSize = getResolutionByRatioAndMaxSide(ratio, DEFAULT_PICTURE_MAX_SIDE_LENGTH)
        }
        if (pictureSize == null) {
            pictureSize = getMaxResolutionWithin(DEFAULT_PICTURE_MAX_SIDE_LENGTH)
        }
        // 0x0 is reached only if the set is empty or every size exceeds 4096 on a side.
        return pictureSize ?: Resolution(0, 0)
    }



    // Largest matching size not above the target height, else the smallest one above it
    fun getResolutionByRatio(ratio: Double): Resolution? {
        var highRes: Resolution? = null
        var lowRes: Resolution? = null
        for (size in supportPictureSize) {
            // The tolerance is on the quotient itself: for 16/9, quotients from about 1.678 to
            // 1.878 pass.
            if (abs(size.width.toDouble() / size.height - ratio) > RATIO_TOLERANCE) {
                continue
            }

            if (max(size.height,size.width) > DEFAULT_PICTURE_MAX_SIDE_LENGTH) {
                continue
            }
            // Among sizes taller than the target the shortest is kept; among sizes at or below it
            // the tallest is kept.
            if (size.height in (targetHeight + 1)..DEFAULT_PICTURE_MAX_SIDE_LENGTH) {
                if (highRes == null) {
                    highRes = size
                } else if (size.height < highRes.height) {
                    highRes = size
                }
            } else if (size.height <= targetHeight) {
                if (lowRes == null) {
                    lowRes = size
                } else if (size.height > lowRes.height) {
                    lowRes = size
                }
            }
        }
        if (lowRes != null) {
            // With a 3000x4000 target, a lowRes narrower than 2000 or shorter than 2666 gives way
            // to highRes, which may be null.
            if (lowRes.width < 2 * targetWidth / 3 || lowRes.height < 2 * targetHeight / 3) {
                return highRes
            }
            return lowRes
        }
        return highRes
    }



    fun getResolutionByRatioAndMaxSide(ratio: Double, maxSide: Int): Resolution? {
        var bestSize: Resolution? = null
        for (size in supportPictureSize) {
            if (abs(size.width.toDouble() / size.height - ratio) > RATIO_TOLERANCE) {
                continue
            }
            if (maxSide > 0 && max(size.height,size.width) > maxSide) {
                continue
            }
            // Here 480 applies to the short side, so 640x360 is rejected even when its ratio
            // matches.
            if (min(size.height,size.width) < 480) {
                continue
            }

            if (bestSize == null) {
                bestSize = size
            } else if (size.height > bestSize.height) {
                bestSize = size
            }
        }
        return bestSize
    }


    // 兜底逻辑，不必考虑宽高比
    fun getMaxResolutionWithin(maxSide: Int): Resolution? {
        // Compares heights only, so a tall narrow size beats a wider but shorter one.
        var bestSize: Resolution? = null
        for (size in supportPictureSize) {
            if (maxSide > 0 && max(size.height,size.width) > maxSide) {
                continue
            }

            if (bestSize == null) {
                bestSize = size
            } else if (size.height > bestSize.height) {
                bestSize = size
            }
        }
        return bestSize
    }

    companion object {
        private const val RATIO_TOLERANCE = 0.1
        private const val DEFAULT_PICTURE_MAX_SIDE_LENGTH = 4096
        private const val DEFAULT_PICTURE_RATIO = 16f / 9
    }



}
