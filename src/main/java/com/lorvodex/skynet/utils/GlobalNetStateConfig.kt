/*
 * Exposes a private switch, always true, that NetStateHolder reads.
 */
package com.lorvodex.skynet.utils

/**
 * @description: skynet使用新的网络状态获取的开关
 */
object GlobalNetStateConfig {
    private var enabled: Boolean = true

    fun isEnabled(): Boolean {
        return enabled
    }
}
