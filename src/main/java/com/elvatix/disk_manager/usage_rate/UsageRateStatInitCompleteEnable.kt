/*
 * Callback that ByteHook init completion runs to enable FileHook usage-rate statistics.
 */
package com.elvatix.disk_manager.usage_rate

import com.elvatix.disk_manager.bytehook.FileHook

internal object UsageRateStatInitCompleteEnable : () -> Unit {
    override fun invoke() {
        FileHook.enableFileUsageRateStat()
    }
}
