/*
 * Turns a legacy Camera.Parameters object into one CameraCharacteristics value. The public
 * extension calls private helpers that each turn one platform list of strings, sizes or int arrays
 * into a set of typed values. It reads the smooth-zoom flag, the area counts and the exposure
 * bounds directly. Because results are sets, several platform entries that map to the same value
 * leave a single entry. Unrecognised mode strings fall back to a default value rather than being
 * skipped.
 */
package com.lorvodex.android.camera.camera1

import android.hardware.Camera
import com.lorvodex.android.camera.characteristic.AntiBandingMode
import com.lorvodex.android.camera.characteristic.CameraCharacteristics
import com.lorvodex.android.camera.characteristic.Flash
import com.lorvodex.android.camera.characteristic.FocusMode
import com.lorvodex.android.camera.characteristic.FpsRange
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.characteristic.Zoom
import kotlin.ranges.IntRange

/**
 * Zoom is variable only when the parameters report support. maxZoom is then the highest index into
 * zoomRatios, whose entries are in hundredths, so 100 means 1x.
 */
private fun parseZoom(parameters: Camera.Parameters): Zoom {
        return if (parameters.isZoomSupported) {
            Zoom.VariableZoom(parameters.maxZoom, parameters.zoomRatios)
        } else {
            Zoom.FixedZoom
        }
    }
private fun getPreviewResolutions(parameters: Camera.Parameters): Set<Resolution> {
        return parameters.supportedPreviewSizes.map {
            Resolution(it.width, it.height)
        }.toSet()
    }
private fun getPictureResolutions(parameters: Camera.Parameters): Set<Resolution> {
        return parameters.supportedPictureSizes.map { size ->
            Resolution(size.width, size.height)
        }.toSet()
    }
/**
 * Each element is a two-int array read as min at index 0 and max at index 1, kept in the
 * platform's scale. For example, [15000, 30000] becomes FpsRange(15000, 30000).
 */
private fun getFpsRanges(parameters: Camera.Parameters): Set<FpsRange> {
        return parameters.supportedPreviewFpsRange.map {
            FpsRange(it[0], it[1])
        }.toSet()
    }
private fun getFocusModes(parameters: Camera.Parameters): Set<FocusMode> {
        return parameters.supportedFocusModes.map { focusModeStr ->
            when (focusModeStr) {
                Camera.Parameters.FOCUS_MODE_AUTO -> FocusMode.Auto
                Camera.Parameters.FOCUS_MODE_FIXED -> FocusMode.Fixed
                Camera.Parameters.FOCUS_MODE_INFINITY -> FocusMode.Infinity
                Camera.Parameters.FOCUS_MODE_MACRO -> FocusMode.Macro
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE -> FocusMode.ContinuousFocusPicture
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO -> FocusMode.ContinuousFocusVideo
                Camera.Parameters.FOCUS_MODE_EDOF -> FocusMode.Edof
                // Focus mode not supported value
                else -> FocusMode.Fixed
            }
        }.filterNotNull().toSet()
    }
private fun getFlashModes(parameters: Camera.Parameters): Set<Flash> {
        // supportedFlashModes is null on cameras without a flash, so the fallback list yields the
        // set {Off}.
        return (parameters.supportedFlashModes ?: listOf(Camera.Parameters.FLASH_MODE_OFF)).map { flashModeStr ->
            when (flashModeStr) {
                Camera.Parameters.FLASH_MODE_AUTO -> Flash.Auto
                Camera.Parameters.FLASH_MODE_ON -> Flash.On
                Camera.Parameters.FLASH_MODE_OFF -> Flash.Off
                Camera.Parameters.FLASH_MODE_RED_EYE -> Flash.AutoRedEye
                Camera.Parameters.FLASH_MODE_TORCH -> Flash.Torch
                // flash mode not supported value
                else -> Flash.Off
            }
        }.toSet()
    }
private fun getAntiBandingModes(parameters: Camera.Parameters): Set<AntiBandingMode> {
        // A null list is treated like one holding only off, which gives {None}. ANTIBANDING_OFF
        // and any unknown string both map to None.
        val antibandingModes: List<String> =
            parameters.supportedAntibanding ?: listOf(Camera.Parameters.ANTIBANDING_OFF)

        return antibandingModes.map { antiBandingModeStr ->
            when (antiBandingModeStr) {
                Camera.Parameters.ANTIBANDING_50HZ -> AntiBandingMode.HZ50
                Camera.Parameters.ANTIBANDING_60HZ -> AntiBandingMode.HZ60
                Camera.Parameters.ANTIBANDING_AUTO -> AntiBandingMode.Auto
                Camera.Parameters.ANTIBANDING_OFF -> AntiBandingMode.None
                // Anti banding mode not supported value
                else -> AntiBandingMode.None
            }
        }.toSet()
    }
fun Camera.Parameters.createCameraCharacteristics(): CameraCharacteristics {
    val zoom: Zoom = parseZoom(this)
    val flashModes: Set<Flash> = getFlashModes(this)
    val focusModes: Set<FocusMode> = getFocusModes(this)
    val fpsRanges: Set<FpsRange> = getFpsRanges(this)
    val previewResolutions: Set<Resolution> = getPreviewResolutions(this)
    val pictureResolutions: Set<Resolution> = getPictureResolutions(this)
    val supportSmoothZoom: Boolean = isSmoothZoomSupported
    val maxMeterRegion: Int = maxNumMeteringAreas
    val maxFocusRegion: Int = maxNumFocusAreas
    // Both bounds are inclusive, so -12 and 12 give 25 steps. When both are 0 the range is 0..0.
    val ceRange: IntRange = minExposureCompensation..maxExposureCompensation
    val modes: Set<AntiBandingMode> = getAntiBandingModes(this)

    // The arguments are positional, so their order must match the constructor. Note that the
    // focus-area count comes before the metering-area count here.
    return CameraCharacteristics(
        zoom, flashModes, focusModes, supportSmoothZoom, maxFocusRegion,
             maxMeterRegion, ceRange, fpsRanges, modes,
        pictureResolutions, previewResolutions
    )
}
