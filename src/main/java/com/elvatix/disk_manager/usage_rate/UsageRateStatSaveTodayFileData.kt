/*
 * Task that saveUsageRateInfoForToday queues to save FileHook's visited data for today.
 */
package com.elvatix.disk_manager.usage_rate

import com.elvatix.disk_manager.bytehook.FileHook

internal object UsageRateStatSaveTodayFileData : () -> Unit {
    override fun invoke() {
        FileHook.saveTodayVisitedFileData()
    }
}
