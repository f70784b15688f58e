/*
 * ByteHook-completion callback that hands currentConfig, converted for native use, to FileHook.
 * currentConfig is read at call time.
 */
package com.elvatix.disk_manager.usage_rate

import com.elvatix.disk_manager.bytehook.FileHook

internal object UsageRateStatInitCompleteSetConfig : () -> Unit {
    override fun invoke() {
        FileHook.setUsageRateStatConfig(
            UsageRateStatManager.currentConfig.toUsageRateStatConfigForNative()
        )
    }
}
