package com.lorvodex.xymap.service

/**
 * 轨迹单点的 SDK DTO。
 * - [latitude]  : 纬度
 * - [longitude] : 经度
 * - [timestamp] : 时间戳
 */
public data class DalraRenPoint(
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long,
)
