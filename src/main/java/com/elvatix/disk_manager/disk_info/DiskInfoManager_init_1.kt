/*
 * Zero-argument action that just calls FileHook.enableDiskInfo when invoked.
 */
package com.elvatix.disk_manager.disk_info

import com.elvatix.disk_manager.bytehook.FileHook

object EnableDiskInfoAction : () -> Unit {
    override fun invoke() {
        FileHook.enableDiskInfo()
    }
}
