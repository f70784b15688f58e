/*
 * Mutable cleaning settings: path lists, per-folder configs and a default of 10 days, with
 * disableDiskCacheManager defaulting to true.
 */
package com.elvatix.disk_manager.config

import androidx.annotation.Keep

@Keep
class DiskCleanConfig {
    var today_diff = 0
    var unusedFileList: MutableList<String> = ArrayList()
    var blackList: MutableList<String> = ArrayList()
    var diskCacheFolderList: MutableList<DiskCacheFolderConfig> = ArrayList()
    var defaultMaxCacheDay = 10
    var disableDiskCacheManager = true
}
