/*
 * Converts the platform Camera2 `CameraCharacteristics` into the library's own characteristics
 * model. The public extension calls one private reader per capability. Each reader fetches a
 * single characteristics key, maps the platform int constants onto the library's mode types, and
 * collapses the result into a set, so two constants that map to the same value leave one entry. A
 * missing key gives an empty set, a 0..0 range or a zero region count rather than null. The
 * readers share no state and can run in any order.
 */
package com.lorvodex.android.camera.camera2

import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import com.lorvodex.android.camera.characteristic.AntiBandingMode
import com.lorvodex.android.camera.characteristic.AwbModel
import com.lorvodex.android.camera.characteristic.EISModel
import com.lorvodex.android.camera.characteristic.EdgeMode
import com.lorvodex.android.camera.characteristic.Flash
import com.lorvodex.android.camera.characteristic.FocusMode
import com.lorvodex.android.camera.characteristic.FpsRange
import com.lorvodex.android.camera.characteristic.NoiseReductionMode
import com.lorvodex.android.camera.characteristic.OISModel
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.characteristic.Zoom

/**
 * The result type is written fully qualified because the receiver is the Android class with the
 * same simple name. `canSmoothZoom` is always false here, whatever the device reports.
 */
fun CameraCharacteristics.toCameraCharacteristics(): com.lorvodex.android.camera.characteristic.CameraCharacteristics {
    return com.lorvodex.android.camera.characteristic.CameraCharacteristics(
        zoom = getZoom(),
        flashModes = getFlashModes(),
        focusModes = getFocusModes(),
        canSmoothZoom = false,

        maxFocusAreas = get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0,
        maxMeteringAreas = get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0,

        exposureCompensationRange = getExposureCompensationRange(),
        previewFpsRanges = getFpsRanges(),
        antiBandingModes = getAntiBandingModes(),
        pictureResolutions = getJpegResolutions(),
        previewResolutions = getSurfaceResolutions(),
        edgeModes = getEdgeModes(),
        noiseReductionModes = getNoiseReductionModes(),
        awbModes = getAwbModes(),
        oisModes = getOisModes(),
        eisModes = getEisModes(),
    )
}

/**
 * 获得缩放信息
 */
private fun CameraCharacteristics.getZoom(): Zoom {
    // A missing key defaults to 1.0f, which gives 100 below and so reports `FixedZoom`.
    val maxZoom = get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1.0f
    //真实倍数*100
    val realMaxZoomInt = (maxZoom * 100).toInt()
    // The conversion to Int truncates. For example, 1.005f becomes 100 and counts as fixed zoom,
    // while 4.0f becomes 400.
    return if (realMaxZoomInt == 100) {
        Zoom.FixedZoom
    } else {
        // Steps of 10 from 100 up to the max. For 400 the list is 100, 110, …, 400, which is 31
        // entries. For 255 the last step is 250, so the reported max of 255 is not itself in the
        // list.
        val zoomList = mutableListOf<Int>()
        (100..realMaxZoomInt step 10).forEach {
            zoomList.add(it)
        }
        Zoom.VariableZoom(
            realMaxZoomInt,
            zoomList
        )
    }
}

private fun CameraCharacteristics.getFlashModes(): Set<Flash> {
    // Only an explicit false returns early. A null flag-availability key falls through to the AE
    // mode list.
    if (get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == false) {
        return mutableSetOf()
    }

    // A null AE mode list leaves this null, which later produces an empty set with no `Torch`.
    val managedModes =
        get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)?.map {
            when (it) {
                CaptureRequest.CONTROL_AE_MODE_OFF -> Flash.Off
                CaptureRequest.CONTROL_AE_MODE_ON -> Flash.Off
                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH -> Flash.Auto
                // ON and OFF both map to Flash.Off, and the set keeps one copy. Unknown AE
                // modes map to Off.
                CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH -> Flash.On
                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE -> Flash.AutoRedEye
                else -> Flash.Off
            }
        }?.toMutableSet()

    // `Torch` is added whenever the AE mode list exists, whichever AE modes it contains.
    managedModes?.add(Flash.Torch)

    return managedModes ?: mutableSetOf()
}

/**
 * Unknown AF modes fold into `Fixed` together with `AF_MODE_OFF`, so both appear as a single
 * `Fixed` entry.
 */
private fun CameraCharacteristics.getFocusModes(): Set<FocusMode> {
    return get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)?.map {
        when (it) {
            CaptureRequest.CONTROL_AF_MODE_OFF -> FocusMode.Fixed
            CaptureRequest.CONTROL_AF_MODE_AUTO -> FocusMode.Auto
            CaptureRequest.CONTROL_AF_MODE_MACRO -> FocusMode.Macro
            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO -> FocusMode.ContinuousFocusVideo
            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE -> FocusMode.ContinuousFocusPicture
            CaptureRequest.CONTROL_AF_MODE_EDOF -> FocusMode.Edof
            else -> FocusMode.Fixed
        }
    }.orEmpty().toMutableSet()
}

//AE的补偿范围
private fun CameraCharacteristics.getExposureCompensationRange(): IntRange {
    // The bounds are copied as-is into an inclusive `IntRange`. A missing key yields 0..0, meaning
    // no compensation.
    val aeCompensationRange = get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
    return if (aeCompensationRange == null) {
        0..0
    } else {
        aeCompensationRange.lower..aeCompensationRange.upper
    }
}

//AE的目标帧率区间
private fun CameraCharacteristics.getFpsRanges(): Set<FpsRange> {
    // An empty array is turned into null so that it ends the same way as a missing key: an empty
    // set after `orEmpty`.
    return get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)?.let {
        if (it.isEmpty()) {
            null
        } else {
            // Both bounds are scaled by 1000. For example, [15, 30] becomes FpsRange(15000,
            // 30000).
            it.map { range -> FpsRange(range.lower * 1000, range.upper * 1000) }
                .toSet()
        }
    }.orEmpty()
}

//获得交流电闪烁矫正模式
private fun CameraCharacteristics.getAntiBandingModes(): Set<AntiBandingMode> {
    // Unrecognized anti-banding values are reported as `None`, so they merge with `OFF` in the
    // set.
    return get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES)?.map {
        when (it) {
            CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_OFF -> AntiBandingMode.None
            CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_50HZ -> AntiBandingMode.HZ50
            CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_60HZ -> AntiBandingMode.HZ60
            CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_AUTO -> AntiBandingMode.Auto
            else -> AntiBandingMode.None
        }
    }.orEmpty().toSet()
}

/**
 * Picture sizes come from the JPEG output sizes of the stream configuration map. A null map or a
 * null size array gives an empty set, and equal sizes collapse into one `Resolution`.
 */
private fun CameraCharacteristics.getJpegResolutions(): Set<Resolution> {
    return this.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(
        ImageFormat.JPEG
    )?.map {
        Resolution(it.width, it.height)
    }?.toSet().orEmpty()
}

/**
 * Preview sizes are the output sizes for `SurfaceTexture` targets, with the same null handling as
 * the JPEG sizes.
 */
private fun CameraCharacteristics.getSurfaceResolutions(): Set<Resolution> {
    return this.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(
        SurfaceTexture::class.java
    )?.map {
        Resolution(it.width, it.height)
    }?.toSet().orEmpty()
}

/**
 * Unrecognized edge modes become `Off`.
 */
private fun CameraCharacteristics.getEdgeModes(): Set<EdgeMode> {
    return get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES)?.map {
        when (it) {
            CaptureRequest.EDGE_MODE_OFF -> EdgeMode.Off
            CaptureRequest.EDGE_MODE_FAST -> EdgeMode.Fast
            CaptureRequest.EDGE_MODE_HIGH_QUALITY -> EdgeMode.HighQuality
            CaptureRequest.EDGE_MODE_ZERO_SHUTTER_LAG -> EdgeMode.ZeroShutterLag
            else -> EdgeMode.Off
        }
    }.orEmpty().toSet()
}

/**
 * Unrecognized noise reduction modes become `Off`, merging with `NOISE_REDUCTION_MODE_OFF`.
 */
private fun CameraCharacteristics.getNoiseReductionModes(): Set<NoiseReductionMode> {
    return get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES)?.map {
        when (it) {
            CaptureRequest.NOISE_REDUCTION_MODE_OFF -> NoiseReductionMode.Off
            CaptureRequest.NOISE_REDUCTION_MODE_FAST -> NoiseReductionMode.Fast
            CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY -> NoiseReductionMode.HighQuality
            CaptureRequest.NOISE_REDUCTION_MODE_MINIMAL -> NoiseReductionMode.Minimal
            CaptureRequest.NOISE_REDUCTION_MODE_ZERO_SHUTTER_LAG -> NoiseReductionMode.ZeroShutterLag
            else -> NoiseReductionMode.Off
        }
    }.orEmpty().toSet()
}

/**
 * Unrecognized white balance modes become `Off`.
 */
private fun CameraCharacteristics.getAwbModes(): Set<AwbModel> {
    return get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)?.map {
        when (it) {
            CaptureRequest.CONTROL_AWB_MODE_OFF -> AwbModel.Off
            CaptureRequest.CONTROL_AWB_MODE_AUTO -> AwbModel.Auto
            CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT -> AwbModel.Incandescent
            CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT -> AwbModel.Fluorescent
            CaptureRequest.CONTROL_AWB_MODE_WARM_FLUORESCENT -> AwbModel.WarmFluorescent
            CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT -> AwbModel.DayLight
            CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT -> AwbModel.CloudyDayLight
            CaptureRequest.CONTROL_AWB_MODE_TWILIGHT -> AwbModel.Twilight
            CaptureRequest.CONTROL_AWB_MODE_SHADE -> AwbModel.Shade
            else -> AwbModel.Off
        }
    }.orEmpty().toSet()
}

/**
 * Any value other than `ON` maps to `Off`, so the set holds at most `On` and `Off`.
 */
private fun CameraCharacteristics.getOisModes(): Set<OISModel> {
    return get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION)?.map {
        when (it) {
            CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON -> OISModel.On
            else -> OISModel.Off
        }
    }.orEmpty().toSet()
}

/**
 * Unrecognized video stabilization modes become `Off`.
 */
private fun CameraCharacteristics.getEisModes(): Set<EISModel> {
    return get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES)?.map {
        when (it) {
            CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF -> EISModel.Off
            CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON -> EISModel.On
            CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION -> EISModel.PreviewStabilization
            else -> EISModel.Off
        }
    }.orEmpty().toSet()
}
