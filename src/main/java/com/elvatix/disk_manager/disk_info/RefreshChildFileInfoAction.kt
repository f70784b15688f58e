/*
 * Zero-argument action that runs DiskInfoManager.tryReportChildFileInfo when invoked.
 */
package com.elvatix.disk_manager.disk_info

object RefreshChildFileInfoAction : () -> Unit {
    override fun invoke() {
        DiskInfoManager.tryReportChildFileInfo()
    }
}
