/*
 * Action that passes the current DiskInfoManager.diskInfoFilePathArray to FileHook each time it is
 * invoked.
 */
package com.elvatix.disk_manager.disk_info

import com.elvatix.disk_manager.bytehook.FileHook

object SetDiskInfoFilePathsAction : () -> Unit {
    override fun invoke() {
        FileHook.setDiskInfoFilePathArray(DiskInfoManager.diskInfoFilePathArray)
    }
}
