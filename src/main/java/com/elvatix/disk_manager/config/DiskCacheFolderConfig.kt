/*
 * Holds cleanup limits for one cache folder. Only the path is required, and @JvmOverloads gives
 * Java callers shorter constructors that use the zero or empty defaults.
 */
package com.elvatix.disk_manager.config

import androidx.annotation.Keep

@Keep
class DiskCacheFolderConfig @JvmOverloads constructor(
    val normalizedFilePath: String,
    val maxCacheSizeInM: Int = 0,
    var maxCacheDay: Int = 0,
    val minCacheDay: Int = 0,
    val maxCacheNum: Int = 0,
    val onlyManageDirectChildFile: Boolean = false,
    val directChildFileWildcard: String = "",
    val nondeletableFileWildcard: String = ""
)
