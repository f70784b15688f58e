/*
 * Chooses a preview size from the supported set: getPreviewResolution tries
 * getPreviewSizeByAspectRatio and, only when that returns null, getPreviewSizeByMaxHeight, which
 * ranks sizes by long-side closeness. Both get the request swapped in init for sideways
 * orientations, and orientation again shapes the aspectRatio quotient.
 */
package com.lorvodex.android.camera.core.resolution

import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.android.camera.utils.isRotatedSideways
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class ResolutionCalculate(private val width : Int,
                          private val height: Int,
                          private val aspectRatio: CameraAspectRatio,
                          private val supportSize: Set<Resolution>,
                          private val orientation: Int){
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0



    init {
        if(orientation.isRotatedSideways()) {
             previewWidth = height
             previewHeight = width
        } else {
             previewWidth = width
             previewHeight = height
        }
    }

    fun getPreviewResolution(): Resolution{
        val suitableSize = getPreviewSizeByAspectRatio(
            previewWidth,
            previewHeight,
            aspectRatio,
            supportSize
        )
        Logger.logDebug("ResolutionCalculate", "supportSize : $supportSize")
        // The also block logs only when the fallback actually runs, because it is attached to that
        // call.
        val pictureSize = suitableSize ?: getPreviewSizeByMaxHeight(
            previewWidth,
            previewHeight,
            aspectRatio,
            supportSize
        ).also {
            Logger.logDebug("ResolutionCalculate", "preview size getPreviewSizeByMaxHeight $it")
        }
        if(suitableSize != null) {
            Logger.logDebug("ResolutionCalculate", "preview size getPreviewSizeByAspectRatio $pictureSize")
        }
        Logger.logDebug("ResolutionCalculate", "excepted size is width : $width, height : $height aspectRatio $aspectRatio")
        Logger.logDebug("ResolutionCalculate", "result size is $pictureSize")
        return pictureSize
    }

    // 如果一样的比例则取最大值
    fun getPreviewSizeByAspectRatio(
        width: Int,
        height: Int,
        aspectRatio: CameraAspectRatio,
        sizes: Set<Resolution>
    ): Resolution? {
        var optimalSize: Resolution? = null

        val minHeight = min(width, height)
        val ASPECT_TOLERANCE = 0.1
        val targetRatio: Double = width.toDouble() / height
        // For a 1080x1920 request, sizes with a side of 3840 or more are skipped.
        val maxLongSize = max(width,height) * 2
        sizes.forEach {
           // The quotient comes from the request, not from aspectRatio, so only sizes in the
           // request's width/height orientation pass: 1080x1920 gives 0.5625 and filters out
           // 1920x1080.
           if(abs(it.width.toDouble()/it.height - targetRatio) > ASPECT_TOLERANCE){
                    return@forEach
               }

            // An exact match returns at once, before the size cap and the aspectRatio check.
            if (it.height == height && it.width == width) {
                return it
            }
            if(maxLongSize > 0 && maxOf(it.width,it.height) >= maxLongSize){
                return@forEach
            }
            if(!isAspectRatioMatch(it,aspectRatio)){
                return@forEach
            }
            if (optimalSize == null) {
                optimalSize = it
            } else if (it.height > optimalSize!!.height) {
                optimalSize = it
            }

        }

        // The tallest match is dropped, not replaced, if a side is below the request's short side:
        // for 1080x1920, a best of 720x1280 becomes null.
        if(optimalSize != null && (optimalSize!!.width < minHeight || optimalSize!!.height < minHeight)){
            optimalSize = null
        }
        return optimalSize
    }

    // 如果不能同时满足宽高比和大小的情况，我们只关心分辨率
    fun getPreviewSizeByMaxHeight(
        width: Int,
        height: Int,
        aspectRatio: CameraAspectRatio,
        sizes: Set<Resolution>
    ): Resolution {
        val maxSide = max(width, height)
        val minSide = min(width, height)
        // Decides which side of each candidate is compared with maxSide and which with minSide.
        val isHeightLongSide: Boolean = height > width
        var optimalSize: Resolution? = null

        // Start with max value and refine as we iterate over available
        var minDeltaLongSide = Int.MAX_VALUE
        Logger.logDebug("ResolutionCalculate", "optimalSize 1 $width, $height, $aspectRatio")
        sizes.forEach {
            val longSide: Int = if (isHeightLongSide) it.height else it.width
            val shortSide: Int = if (isHeightLongSide) it.width else it.height
            // A candidate needs a long-side gap no larger than the best so far and a short side of
            // at least minSide; for 1080x1920 with AspectRatio_9x16, 1200x1920 (gap 0) displaces
            // 1080x2400 (gap 480).
            val currentMinDeltaLongSide = abs(longSide - maxSide)

            // Choose the size with the closest long side to the max side, and must be >= min side
            if (currentMinDeltaLongSide  <= minDeltaLongSide &&
                shortSide >= minSide
            ) {
                // Keep the previous size if it is closer to the requested size,
                // or closer to the aspect ratio while this one matches the long side exactly.
                if (optimalSize != null) {
                    val currentDistanceToTarget =
                        ((it.width.toDouble() - width).pow(2.0) + (it.height.toDouble() - height).pow(2.0)).toInt()
                    val optimalDistanceToTarget =
                        ((optimalSize!!.width.toDouble() - width).pow(2.0) + (optimalSize!!.height.toDouble() - height).pow(2.0)).toInt()
                    // Even with an equal or smaller long-side gap, a candidate farther from the
                    // request in squared distance is skipped.
                    if (currentDistanceToTarget > optimalDistanceToTarget) {
                        return@forEach
                    }
                    val targetRatio = aspectRatio.value(orientation)
                    // A candidate whose long side equals maxSide still loses if the current pick
                    // is closer to aspectRatio's quotient.
                    if (abs(optimalSize!!.width * 1.0 / optimalSize!!.height - targetRatio) <
                        abs(it.width * 1.0 / it.height - targetRatio) && longSide == maxSide
                    ) {
                        return@forEach
                    }
                }
                minDeltaLongSide = currentMinDeltaLongSide
                optimalSize = it
            }
        }
        Logger.logDebug("ResolutionCalculate", "optimalSize end $optimalSize")

        if (optimalSize == null) {
            // Reached when no size has a short side of at least minSide; picks the tallest, and an
            // empty set makes first() throw NoSuchElementException.
            optimalSize = sizes.sortedByDescending { it.height }.first()
        }
        return optimalSize!!
    }

    // 只要满足指定宽高比即可
    fun isAspectRatioMatch(it: Resolution, aspectRatio: CameraAspectRatio): Boolean {
        val sizeRatio = it.width*1.0/it.height
        val targetRatio = aspectRatio.value(orientation)
        if(CameraAspectRatio.AspectRatio_None == aspectRatio){
            return true
        }
        // For 9x16 in a non-sideways orientation the target is 0.5625, so quotients strictly
        // between 0.4625 and 0.6625 pass.
        return abs(sizeRatio - targetRatio) < 0.1
    }


}
