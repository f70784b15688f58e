/*
 * Decides whether the device should use Camera2 and provides camera geometry helpers. Support is
 * probed by walking camera ids, grading each camera's hardware level and output formats, and
 * requiring at least one qualifying back camera and one qualifying front camera. The outcome is
 * cached in default key-value storage as SupportCamera2 codes, under a key chosen by the
 * full-or-basic flag. Later calls therefore read the cache first and probe only when nothing
 * usable is stored. The zoom helpers turn a scale factor into a centered rectangle inside the
 * sensor active array, and small helpers map display rotation and image format codes.
 */
package com.lorvodex.android.camera.utils

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.ImageReader
import android.view.Surface
import android.view.WindowManager
import com.google.gson.reflect.TypeToken
import com.lorvodex.android.camera.config.CameraAbConfig
import com.lorvodex.android.camera.data.CameraOrientation
import com.lorvodex.android.camera.data.toDegrees
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.xhs.xhsstorage.XhsKV
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * True when the device model matches, ignoring case, any entry of the remote blacklist; a missing
 * config yields an empty list and so false.
 */
fun isModelInCamera2BlackList(): Boolean {
    return getDefaultCenter().getValueNotNull(
        "android_camera2_device_model_black_list",
        object : TypeToken<List<String>>() {}.type, emptyList<String>()
    ).any { DeviceUtils.getModel().equals(it, true) }
}

fun calculateZoomRect(scale: Float, characteristics: CameraCharacteristics?): Rect? {
    // Scales at or below 1 are clamped to 1, which removes nothing and returns the full array
    // Rect(0, 0, w, h).
    val newScale = if (scale <= 1.0f) {
        1.0f
    } else {
        scale
    }

    // No characteristics or no active array size gives null.
    val rect = characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return null

    // Crop per axis is the number of pixels removed by zooming, split half to each side; e.g. a
    // 4000x3000 array at scale 2 removes 2000 and 1500, giving Rect(1000, 750, 3000, 2250).
    // Coordinates use only the array's width and height, measured from origin zero.
    val cropWPx: Int = rect.width() - (rect.width() / newScale).roundToInt()
    val cropHPx: Int = rect.height() - (rect.height() / newScale).roundToInt()

    return Rect(
        cropWPx / 2,
        cropHPx / 2,
        rect.width() - cropWPx / 2,
        rect.height() - cropHPx / 2
    )
}

/**
 * Funzione per calcolare il rettangolo di ritaglio del frame camera
 */
fun calculateZoomCropRect(scale: Float, characteristics: CameraCharacteristics?): Rect? {
    characteristics ?: return null

    val rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return null;

    // Scale is not clamped here and the kept size truncates; e.g. 4000x3000 at scale 2 keeps
    // 2000x1500 starting at (1000, 750), giving Rect(1000, 750, 3000, 2250).
    val cropWPx: Int = (rect.width() / scale).toInt()
    val cropHPx: Int = (rect.height() / scale).toInt()

    val cropStartX: Int = (rect.width() - cropWPx) / 2
    val cropStartY: Int = (rect.height() - cropHPx) / 2

    // Edges are clamped into the array, with right and bottom capped at width-1 and height-1; at
    // scale 0.5 on a 4000-wide array the start is -2000, so left becomes 0 and right becomes 3999.
    return Rect(
        max(0, cropStartX),
        max(0, cropStartY),
        min(cropStartX + cropWPx, rect.width() - 1),
        min(cropStartY + cropHPx, rect.height() - 1)
    )
}

/**
 * 检查当前支持使用camera2
 */
fun enableSupportCamera2(isFull: Boolean): Boolean {
    // Always probes the hardware, unlike the cached variant, and logs how long the probe took.
    val time = System.currentTimeMillis()
    val isSupport = if (isFull) {
        isCamera2AboveFullSupported()
    } else {
        isCamera2BasicSupported()
    }
    // Full and basic probes are cached under separate keys, so one result never answers the other
    // query.
    val spKey = if (isFull) {
        "support_camera2_level_above_full"
    } else {
        "support_camera2_level_not_equal_legacy"
    }
    val value = if (isSupport) SupportCamera2.ENABLE.res else SupportCamera2.DISABLE.res
    // Writes only when the stored code differs, so repeated identical results cause no storage
    // write.
    if (value != XhsKV.getDefaultKV().getInt(spKey, SupportCamera2.NO_RESULT.res)) {
        XhsKV.getDefaultKV().putInt(spKey, value)
    }
    Logger.logInfo(
        "CameraUtils",
        "enableSupportCamera2  $isSupport  ${Thread.currentThread()} " +
                "cost time = ${System.currentTimeMillis() - time}"
    )
    return isSupport
}

/**
 * 检查当前硬件是否系支持camera2，优先读取缓存结果
 */
fun enableSupportCamera2WithCache(isFull: Boolean): Boolean {
    val time = System.currentTimeMillis()
    val spKey = if (isFull) {
        "support_camera2_level_above_full"
    } else {
        "support_camera2_level_not_equal_legacy"
    }
    val value = XhsKV.getDefaultKV().getInt(spKey, SupportCamera2.NO_RESULT.res)
    Logger.logInfo(
        "CameraUtils",
        "enableSupportCamera2New  $value  ${Thread.currentThread()} " +
                "cost time = ${System.currentTimeMillis() - time}"
    )
    // NO_RESULT or any unrecognized stored code falls back to a fresh probe, which also stores its
    // result for the next call.
    return when {
        value == SupportCamera2.NO_RESULT.res -> {
            enableSupportCamera2(isFull)
        }
        value == SupportCamera2.ENABLE.res -> {
            true
        }
        value == SupportCamera2.DISABLE.res -> {
            false
        }
        else -> {
            enableSupportCamera2(isFull)
        }
    }
}

internal fun isCamera2BasicSupported(): Boolean {
    val manager = XYUtilsCenter.d().getSystemService(Context.CAMERA_SERVICE) as CameraManager
    try {
        var back = 0
        var front = 0
        val cameraList = if (CameraAbConfig.enableOptimizeCameraConfigFetch()) {
            manager.getCameraIdListV2(true)
        } else {
            manager.cameraIdList
        }
        // Counts only cameras passing isLimitedCamera2, split by lens facing; other facings are
        // ignored, and the function returns true as soon as one back and one front camera have
        // qualified.
        cameraList.forEach { cameraId ->
            val characteristics = manager.getCameraCharacteristics(cameraId)
            if (isLimitedCamera2(characteristics)) {
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_BACK) {
                    back++
                } else if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT) {
                    front++
                }
                if (back > 0 && front > 0) {
                    return true
                }
            }
        }
    } catch (e: Throwable) {
        // Any failure while listing ids or reading characteristics is logged and treated as
        // unsupported.
        Logger.logWarn("CameraUtils", "Camera access exception: ${e.message}")
    }
    return false
}

internal fun isCamera2AboveFullSupported(): Boolean {
    val manager = XYUtilsCenter.d().getSystemService(Context.CAMERA_SERVICE) as CameraManager
    try {
        var back = 0
        var front = 0
        val cameraList = if (CameraAbConfig.enableOptimizeCameraConfigFetch()) {
            manager.getCameraIdListV2(true)
        } else {
            manager.cameraIdList
        }
        cameraList.forEach { cameraId ->
            val characteristics = manager.getCameraCharacteristics(cameraId)
            // Same walk as the basic probe, but each camera must pass the stricter FULL or LEVEL_3
            // test.
            if (isFullOrLevel3Camera2(characteristics)) {
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_BACK) {
                    back++
                } else if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT) {
                    front++
                }
                if (back > 0 && front > 0) {
                    return true
                }
            }
        }
    } catch (e: Throwable) {
        Logger.logWarn("CameraUtil", "Camera access exception: ${e.message}")
    }
    return false
}

/**
 * Requires hardware level FULL or LEVEL_3, YUV_420_888 output support and a non-empty JPEG output
 * size list; a missing stream configuration map fails the check.
 */
fun isFullOrLevel3Camera2(characteristics: CameraCharacteristics): Boolean {
    val supportHardwareLevelFullOrHigh =
        ((characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ==
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) ||
                (characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ==
                        CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3))
    if (!supportHardwareLevelFullOrHigh) {
        return false
    }
    val outputSupportYuv =
        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.isOutputSupportedFor(ImageFormat.YUV_420_888)
            ?: false
    if (!outputSupportYuv) {
        return false
    }
    val yuvOutputSize =
        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(ImageFormat.JPEG)
    return yuvOutputSize?.isNotEmpty() ?: false
}

/**
 * Accepts any hardware level other than LEGACY, then applies the same YUV_420_888 and JPEG size
 * checks as isFullOrLevel3Camera2.
 */
fun isLimitedCamera2(characteristics: CameraCharacteristics): Boolean {
    val supportHardwareLevelLegacy =
        (characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ==
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
    if (supportHardwareLevelLegacy) {
        return false
    }
    val outputSupportYuv =
        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.isOutputSupportedFor(ImageFormat.YUV_420_888)
            ?: false
    if (!outputSupportYuv) {
        return false
    }
    val yuvOutputSize =
        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(ImageFormat.JPEG)
    return yuvOutputSize?.isNotEmpty() ?: false
}

/**
 * Entry point that always goes through the cached path.
 */
fun isSupportCamera2(isFull: Boolean): Boolean {
    return enableSupportCamera2WithCache(isFull)
}

fun getDisplayRotationDegrees(context: Context): Int {
    val rotation =
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
    // Unknown rotation values map to 0.
    return when (rotation) {
        Surface.ROTATION_0 -> 0
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }
}

/**
 * True for quarter turns: 90 and 270 give true, while 0, 180 and 360 give false; negative values
 * such as -90 also give true.
 */
fun Int.isRotatedSideways(): Boolean {
    return this % 180 != 0
}

fun isOrientationRotated(orientation: CameraOrientation): Boolean {
    return orientation.toDegrees().isRotatedSideways()
}

/**
 * Unlisted codes become "other_Ox" plus lowercase hex, e.g. 255 yields other_Oxff.
 */
internal fun ImageReader.getImageFormatName(): String {
    return when (this.imageFormat) {
        ImageFormat.UNKNOWN -> "UNKNOWN"
        ImageFormat.Y8 -> "Y8"
        ImageFormat.NV16 -> "NV16"
        ImageFormat.NV21 -> "NV21"
        ImageFormat.YV12 -> "YV12"
        ImageFormat.JPEG -> "JPEG"
        ImageFormat.DEPTH_JPEG -> "DEPTH_JPEG"
        ImageFormat.DEPTH16 -> "DEPTH16"
        ImageFormat.DEPTH_POINT_CLOUD -> "DEPTH_POINT_CLOUD"
        ImageFormat.JPEG_R -> "JPEG_R"
        ImageFormat.YCBCR_P010 -> "YCBCR_P010"
        ImageFormat.HEIC -> "HEIC"
        ImageFormat.PRIVATE -> "PRIVATE"
        ImageFormat.RGB_565 -> "RGB_565"
        ImageFormat.RAW_SENSOR -> "RAW_SENSOR"
        ImageFormat.RAW10 -> "RAW10"
        ImageFormat.RAW12 -> "RAW12"
        ImageFormat.FLEX_RGB_888 -> "FLEX_RGB_888"
        ImageFormat.FLEX_RGBA_8888 -> "FLEX_RGBA_8888"
        ImageFormat.YUV_420_888 -> "YUV_420_888"
        ImageFormat.YUV_422_888 -> "YUV_422_888"
        ImageFormat.YUV_444_888 -> "YUV_444_888"
        ImageFormat.RAW_PRIVATE -> "RAW_PRIVATE"
        else -> "other_Ox" + Integer.toHexString(imageFormat)
    }
}
