/*
 * Builds absolute paths under the application's storage directories, all computed once when the
 * object is first used, and joins file names onto the xy_thread_lib folder inside the external
 * files path.
 */
package com.lorvodex.test

import com.lorvodex.utils.XYUtilsCenter

object FilePathManager {
    // 本地配置线程池文件路径
    var appRootPath = XYUtilsCenter.requireApplication().externalCacheDir?.parentFile?.absolutePath
        ?: XYUtilsCenter.requireApplication().filesDir.parentFile.absolutePath
    /**
     * configFilePath is built once from appRootPath, which prefers the parent of externalCacheDir
     * over that of filesDir; reassigning appRootPath later does not change it.
     */
    var configFilePath = "$appRootPath/local_thread_pool_config.json"


    @JvmField val filesParentPath: String = com.lorvodex.utils.XYUtilsCenter.getApplication().filesDir?.parentFile?.absolutePath ?: ""
    @JvmField val externalRootPath: String = com.lorvodex.utils.XYUtilsCenter.getApplication().externalCacheDir?.parentFile?.absolutePath ?: ""
    @JvmField val externalFilesPath: String = "$externalRootPath/files"
    @JvmField val externalCachePath: String = com.lorvodex.utils.XYUtilsCenter.getApplication().externalCacheDir?.absolutePath ?: ""
    @JvmField val filesDirPath = com.lorvodex.utils.XYUtilsCenter.getApplication().filesDir.absolutePath
    @JvmField val cacheDirPath = com.lorvodex.utils.XYUtilsCenter.getApplication().cacheDir.absolutePath
    @JvmField var filesParentLength = filesParentPath.length
    @JvmField var externalRootLength = externalRootPath.length
    @JvmField val threadLibDirPath: String = "$externalFilesPath/xy_thread_lib"
    /**
     * False when either base path came back empty, which makes resolveFilePath return an empty
     * string.
     */
    @JvmField val hasStoragePaths: Boolean = filesParentPath.isNotEmpty() && externalRootPath.isNotEmpty()

    @JvmStatic
    @JvmOverloads
    fun resolveFilePath(
        fileName: String,
        subPath: String = ""
    ): String {
        if (!hasStoragePaths) {
            return ""
        }
        if (subPath.isEmpty()) {
            return "$threadLibDirPath/$fileName"
        }
        // Slashes are added only where subPath lacks them: subPath "logs" gives
        // threadLibDirPath/logs/fileName, and "/logs/" gives the same path without doubled
        // slashes.
        val prefixWithSlash = !subPath.startsWith('/')
        val suffixWithSlash = !subPath.endsWith('/')
        return "$threadLibDirPath${if (prefixWithSlash) "/" else ""}$subPath${if (suffixWithSlash) "/" else ""}$fileName"
    }

}
