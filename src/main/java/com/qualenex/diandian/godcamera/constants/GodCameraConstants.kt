package com.qualenex.diandian.godcamera.constants

import com.qualenex.diandian.godcamera.config.GodCameraConfigs

/**
 * God Camera 模块配置常量
 */
object GodCameraConstants {

    /**
     * Each property is a getter that reads GodCameraConfigs on every access, so callers always see
     * the current config. Two reads can differ if the config changes between them.
     */
    val maxDuration: Long get() = GodCameraConfigs.imageCompressConfig.maxDuration
    val scaleFactor: Float get() = GodCameraConfigs.imageCompressConfig.scaleFactor
    val maxCount: Int get() = GodCameraConfigs.imageCompressConfig.maxCount
    val minCount: Int get() = GodCameraConfigs.imageCompressConfig.minCount
    val columnCount: Int get() = GodCameraConfigs.imageCompressConfig.columnCount
    val retryCount: Int get() = GodCameraConfigs.imageCompressConfig.retryCount
    val pageSize: Int get() = GodCameraConfigs.imageCompressConfig.pageSize
    val qualityLevel: Int get() = GodCameraConfigs.imageCompressConfig.qualityLevel
    val timeoutMillis: Long get() = GodCameraConfigs.sugTimeoutMs
    val uploadUrl: String get() = GodCameraConfigs.sugTypeConfig.uploadUrl
    val baseUrl: String get() = GodCameraConfigs.sugTypeConfig.baseUrl
    val cdnUrl: String get() = GodCameraConfigs.sugTypeConfig.cdnUrl
    val templateUrl: String get() = GodCameraConfigs.sugTypeConfig.templateUrl
}
