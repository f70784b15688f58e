package com.lorvodex.fortuna.host

/**
 * 宿主环境配置
 *
 * @param isDebug 是否调试模式
 * @param appVersion 应用版本号
 * @param userId 用户标识
 * @param deviceId 设备标识
 */
data class FortunaHostConfig(
    val isDebug: Boolean = false,
    val appVersion: String = "",
    val userId: String = "",
    val deviceId: String = ""
)
