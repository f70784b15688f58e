/*
 * Holds an optional SystemPowerProvider and an enabled flag. getUsageDetail() returns null while
 * no provider is set.
 */
package com.lorvodex.scalpel.power

/**
 * 用电处理器
 */
internal object PowerProcessor {

    /**
     * 系统电量信息提供者
     */
    interface SystemPowerProvider {
        fun getUsageDetail(): PowerUsageDetail?
    }

    private var provider: SystemPowerProvider? = null

    private var enabled: Boolean = false

    fun isEnabled(): Boolean {
        return enabled
    }

    fun getUsageDetail(): PowerUsageDetail? {
        return provider?.getUsageDetail()
    }
}
