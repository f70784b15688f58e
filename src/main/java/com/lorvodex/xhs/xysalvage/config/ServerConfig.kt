/*
 * Holds the limits used for crash-log cleanup and upload, plus log-directory size settings, with
 * defaults for values not supplied.
 */
package com.lorvodex.xhs.xysalvage.config

internal class ServerConfig(
    val maxCrashFileCount: Int = 30,
    val maxCrashDelCount: Int = 50,
    val maxCrashUploadCount: Int = 30,
    /** 是否自动清理超出体积的日志目录 */
    val autoClearUploadLogDir: Boolean = false,
    /** 需要上传的日志目录最大体积 */
    val uploadLogDirMaxSize: Int = 500
) {
    override fun toString(): String {
        return "ServerConfig(maxCrashFileCount=$maxCrashFileCount, maxCrashDelCount=$maxCrashDelCount, " +
                "maxCrashUploadCount=$maxCrashUploadCount， autoClearUploadLogDir=$autoClearUploadLogDir, " +
                "uploadLogDirMaxSize=$uploadLogDirMaxSize)"
    }
}
