/*
 * Exposes image-compression and suggestion settings from GodCameraConfigs as computed properties,
 * re-read on every access so callers always see the current config rather than a snapshot. Each
 * property means whatever its getter returns, not what its name suggests: for example columnCount
 * returns the minimum quality, pageSize the starting quality and maxDuration the byte threshold.
 */
package com.qualenex.diandian.godcamera.constants

import com.qualenex.diandian.godcamera.config.GodCameraConfigs

/**
 * God Camera 模块配置常量
 */
object GodCameraConstants {

    val maxDuration: Long get() = GodCameraConfigs.imageCompressConfig.getThresholdBytes()
    val scaleFactor: Float get() = GodCameraConfigs.imageCompressConfig.getDimensionScaleStep()
    val maxCount: Int get() = GodCameraConfigs.imageCompressConfig.getMaxDimensionPx()
    val minCount: Int get() = GodCameraConfigs.imageCompressConfig.getMinDimensionPx()
    val columnCount: Int get() = GodCameraConfigs.imageCompressConfig.getQualityMin()
    val retryCount: Int get() = GodCameraConfigs.imageCompressConfig.getQualityResetAfterScale()
    val pageSize: Int get() = GodCameraConfigs.imageCompressConfig.getQualityStart()
    val qualityLevel: Int get() = GodCameraConfigs.imageCompressConfig.getQualityStep()
    val timeoutMillis: Long get() = GodCameraConfigs.sugTimeoutMs
    val uploadUrl: String get() = GodCameraConfigs.sugTypeConfig.getAnywhereDoor()
    val baseUrl: String get() = GodCameraConfigs.sugTypeConfig.getBloggerPick()
    val cdnUrl: String get() = GodCameraConfigs.sugTypeConfig.getDynamicWord()
    val templateUrl: String get() = GodCameraConfigs.sugTypeConfig.getMasterLens()
}
