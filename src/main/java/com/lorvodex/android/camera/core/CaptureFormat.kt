/*
 * Describes a chosen preview size and fps range together with the request that produced them, and
 * builds one from a camera's characteristics. The companion factories pick a preview resolution,
 * by nearest size when no aspect ratio is set or otherwise through ResolutionCalculate, and then
 * an fps range. Fps values are scaled by 1000, so 30 fps is compared as 30000. createForPicture
 * also caps the range's maximum at the requested rate. equals and hashCode use all seven fields,
 * so formats that share a chosen size but came from different requests compare unequal.
 */
package com.lorvodex.android.camera.core

import com.lorvodex.android.camera.characteristic.CameraCharacteristics
import com.lorvodex.android.camera.characteristic.FpsRange
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio
import com.lorvodex.android.camera.core.resolution.PictureResolutionCalculate
import com.lorvodex.android.camera.core.resolution.ResolutionCalculate
import com.lorvodex.android.camera.utils.Logger
import kotlin.math.abs
import kotlin.math.max

/**
 * width and height are the chosen supported size, while expectWidth and expectHeight keep the size
 * that was asked for.
 */
class CaptureFormat(
    val width: Int,
    val height: Int,
    val fpsRange: FpsRange,
    val previewSizeExpectMode: PreviewSizeExpectMode,
    val expectWidth: Int,
    val expectHeight: Int,
    val aspectRatio: CameraAspectRatio
) {
    fun calculatePictureResolution(
        displayWidth: Int,
        displayHeight: Int,
        cameraCharacteristics: CameraCharacteristics,
        displayOrientation: Int
    ): Resolution {
        // Passes this format's chosen size and the camera's picture resolutions to
        // PictureResolutionCalculate.
        return PictureResolutionCalculate(
            width, height, displayWidth, displayHeight,
            cameraCharacteristics.pictureResolutions, displayOrientation
        )
            .getPictureResolution()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CaptureFormat) {
            return false
        }
        if (width != other.width) {
            return false
        }
        if (height != other.height) {
            return false
        }
        if (fpsRange != other.fpsRange) {
            return false
        }
        return if (previewSizeExpectMode != other.previewSizeExpectMode) {
            false
        } else if (expectWidth != other.expectWidth) {
            false
        } else if (expectHeight != other.expectHeight) {
            false
        } else aspectRatio == other.aspectRatio
    }

    /**
     * Hashes exactly the fields compared in equals, keeping the two consistent.
     */
    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + fpsRange.hashCode()
        result = 31 * result + previewSizeExpectMode.hashCode()
        result = 31 * result + expectWidth
        result = 31 * result + expectHeight
        result = 31 * result + aspectRatio.hashCode()
        return result
    }

    override fun toString(): String {
        return width.toString() + "x" + height + "@" + fpsRange.min.toFloat()
            .div(1000) + " - " + fpsRange.max.toFloat().div(
            1000
        )
    }

    companion object {
        /**
         * Invokes all the methods for deriving the best possible capture format given the parameters
         * passed.
         */
        fun createForPreview(
            previewWidth: Int,
            previewHeight: Int,
            fps: Int,
            cameraCharacteristics: CameraCharacteristics,
            previewSizeExpectMode: PreviewSizeExpectMode,
            aspectRatio: CameraAspectRatio,
            displayMetricsOrientation: Int
        ): CaptureFormat {
            val previewResolutions = cameraCharacteristics.previewResolutions
            // AspectRatio_None means no ratio constraint, so plain nearest-size matching is used.
            val previewResolution = if (aspectRatio == CameraAspectRatio.AspectRatio_None) {
                findClosestPictureSize(previewResolutions, previewWidth, previewHeight, previewSizeExpectMode)
            } else {
                ResolutionCalculate(
                    previewWidth, previewHeight, aspectRatio,
                    previewResolutions, displayMetricsOrientation
                )
                    .getPreviewResolution()
            }
            return CaptureFormat(
                previewResolution.width, previewResolution.height,
                findClosestFpsRange(cameraCharacteristics.previewFpsRanges, fps),
                previewSizeExpectMode,
                previewWidth,
                previewHeight,
                aspectRatio
            )
        }

        fun createForPicture(
            previewWidth: Int,
            previewHeight: Int,
            fps: Int,
            cameraCharacteristics: CameraCharacteristics,
            previewSizeExpectMode: PreviewSizeExpectMode,
            aspectRatio: CameraAspectRatio,
            displayMetricsOrientation: Int
        ): CaptureFormat {
            val previewResolutions = cameraCharacteristics.previewResolutions
            val previewResolution = if (aspectRatio == CameraAspectRatio.AspectRatio_None) {
                findClosestPictureSize(previewResolutions, previewWidth, previewHeight, previewSizeExpectMode)
            } else {
                ResolutionCalculate(
                    previewWidth, previewHeight, aspectRatio,
                    previewResolutions, displayMetricsOrientation
                )
                    .getPreviewResolution()
            }

            // findClosestFpsRange returns a range containing fps*1000 when one exists, so the cap
            // below usually applies; a fuzzy fallback whose minimum is above the target is left as
            // is.
            var fpsRange = findClosestFpsRange(cameraCharacteristics.previewFpsRanges, fps)
            // Caps the maximum fps at the requested fps when the range covers it.
            if ( fpsRange.max > fps * 1000 && fpsRange.min <= fps * 1000) {
                // For example, fps 30 with range [15000, 60000] becomes [15000, 30000].
                fpsRange = FpsRange(fpsRange.min, fps * 1000)
            }
            Logger.logError("pushLivedegrade", "createForPicture:getClosestSupportedFrameRateRange : $fpsRange ", null)
            return CaptureFormat(
                previewResolution.width, previewResolution.height,
                fpsRange,
                previewSizeExpectMode,
                previewWidth,
                previewHeight,
                aspectRatio
            )
        }

        /**
         * Chooses a previewSize that is closest to the wantedWidth x wantedHeight.
         */
        private fun findClosestPictureSize(
            pictureSizes: Iterable<Resolution>, wantedWidth: Int,
            wantedHeight: Int, previewSizeExpectMode: PreviewSizeExpectMode
        ): Resolution {
            // The distance is the sum of the width and height differences. For a wanted size of
            // 1300x720, 1280x720 scores 20 and 1920x1080 scores 980. The sort is stable, so ties
            // keep their input order.
            val sortedSizes = pictureSizes.sortedBy { abs(it.width - wantedWidth) + abs(it.height - wantedHeight) }
            return when (previewSizeExpectMode) {
                // MORE takes the nearest size that is at least as large in both dimensions, so the
                // example above yields 1920x1080. If no such size exists, it falls back to the
                // nearest one. An empty input makes first() throw NoSuchElementException.
                PreviewSizeExpectMode.MORE -> sortedSizes.firstOrNull { it.width >= wantedWidth && it.height >= wantedHeight }
                    ?: sortedSizes.first()
                PreviewSizeExpectMode.NORMAL -> sortedSizes.first()
            }
        }

        /**
         * Returns the range with the lowest weighted cost for the given fps (not scaled).
         */
        private fun findFuzzyFpsRange(fpsRanges: Iterable<FpsRange>, fps: Int): FpsRange {
            // For fps 30, the range [15000, 24000] costs 8000+4*7000 plus 5000+3*1000, which is
            // 44000. The range [7000, 24000] costs 7000+8000, which is 15000, so the second wins.
            // An empty set makes first() throw.
            return fpsRanges
                .sortedBy {
                    // Prefers a minimum fps of at most 8000.
                    computeWeightedCost(it.min, 8000, 1, 4) +
                            // Prefers a maximum fps close to the requested fps.
                            computeWeightedCost(
                                abs(fps * 1000 - it.max),
                                5000, 1, 3
                            )
                }
                .first()
        }

        /**
         * Returns a supported range containing the given fps, or else the closest one.
         */
        private fun findClosestFpsRange(fpsRanges: Set<FpsRange>, fps: Int): FpsRange {
            return findFpsRangeContaining(fpsRanges.toList(), fps * 1000)
                ?: findFuzzyFpsRange(fpsRanges, fps)
        }

        /**
         * Given one of sizes from getSupportedPreviewFpsRange(), find one that includes
         * the desired fps.
         */
        private fun findFpsRangeContaining(fpsRanges: List<FpsRange>, desiredPreviewFpsScaled: Int): FpsRange? {
            // These start as sentinels. The result is null unless some range contains the target.
            var maxCandidateMaxFps = Int.MAX_VALUE
            var minCandidateMaxFps = Int.MIN_VALUE
            for (candidate in fpsRanges) {
                if (desiredPreviewFpsScaled < candidate.min || desiredPreviewFpsScaled > candidate.max) {
                    continue
                }
                // Prefers the containing range with the smallest maximum. For a target of 30000
                // and ranges [15000, 30000], [30000, 30000] and [7000, 60000], the first sets max
                // 30000, the second raises min to 30000, and the third is skipped, giving [30000,
                // 30000].
                if (maxCandidateMaxFps > candidate.max) {
                    minCandidateMaxFps = candidate.min
                    maxCandidateMaxFps = candidate.max
                } else if (maxCandidateMaxFps == candidate.max) {
                    // Among candidates with the same max fps, choose the one having the highest
                    // min fps so that it has a single value for a best case.
                    minCandidateMaxFps = max(minCandidateMaxFps, candidate.min)
                }
            }
            return if (minCandidateMaxFps != Int.MIN_VALUE &&
                maxCandidateMaxFps != Int.MAX_VALUE
            ) {
                FpsRange(minCandidateMaxFps, maxCandidateMaxFps)
            } else null
        }

        /**
         * Piecewise linear cost: weight1 per unit up to the threshold, weight2 per unit above it.
         */
        private fun computeWeightedCost(value: Int, threshold: Int, weight1: Int, weight2: Int): Int {
            // Below the threshold the cost grows at weight1 per unit, and above it at weight2.
            // With threshold 8000 and weights 1 and 4, a value of 10000 costs 8000+4*2000, which
            // is 16000.
            val cost1 = weight1 * value
            val cost2 = weight1 * threshold + weight2 * (value - threshold)
            return if (value < threshold) cost1 else cost2
        }
    }
}
