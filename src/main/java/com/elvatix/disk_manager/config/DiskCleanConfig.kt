package com.elvatix.disk_manager.config

import androidx.annotation.Keep

@Keep
internal class DiskCleanConfig {
    var today_diff = 0
    var unusedFileList: List<String> = ArrayList()
    var blackList: List<String> = ArrayList()
    var diskCacheFolderList: List<DiskCacheFolderConfig> = ArrayList()
    var defaultMaxCacheDay = 10
    /**
     * Defaults to true, so the cache manager stays off unless configured otherwise.
     */
    var disableDiskCacheManager = true
}
