/*
 * Picks a root folder once, at first use: the parent of the app's external cache folder, or else
 * the parent of its files folder. Two config file paths are derived from that root, and
 * reassigning cacheDir later does not change them.
 */
package com.meltezo.bitmap_utils.utils

import com.lorvodex.utils.XYUtilsCenter

import java.io.File

object FilePathManager {
    @JvmField
    var cacheDir: String =
        kotlin.run {
            val externalCacheDir: File? = XYUtilsCenter.getApp().externalCacheDir
            val parentDir: File? = externalCacheDir?.parentFile
            parentDir?.absolutePath ?: XYUtilsCenter.getApp().filesDir.parentFile.absolutePath
        }

    var cacheParamsPath: String = "$cacheDir/cache_parameters.txt"

    @JvmField
    var frescoConfigPath: String = "$cacheDir/fresco_config.txt"
}
