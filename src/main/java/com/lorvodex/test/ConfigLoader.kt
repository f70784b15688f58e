/*
 * Loads the thread pool config from the JSON file at FilePathManager.configFilePath, parses it
 * with GsonUtils.gson into a ThreadPoolConfig and caches the result for later calls.
 */
package com.lorvodex.test

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.config.ThreadPoolConfig
import com.lorvodex.thread_lib.utils.XhsThreadLog
import java.io.File

object ConfigLoader {

    var cachedConfig: ThreadPoolConfig? = null
        private set
    private var configJson: String = ""

    fun loadConfig(): ThreadPoolConfig? {
        XhsThreadLog.logDebug("1, ConfigLoader.loadConfig(), configFilePath = ${FilePathManager.configFilePath}")
        // Only a non-null result is cached, so after a missing or unreadable file each call checks
        // the disk again.
        if (cachedConfig != null) {
            XhsThreadLog.logDebug("2, ConfigLoader.loadConfig(), loadConfig已加载")
            return cachedConfig
        }

        val pt = File(FilePathManager.configFilePath)
        if (!pt.exists()) {
            XhsThreadLog.logDebug("3, ConfigLoader.loadConfig(), ${FilePathManager.configFilePath} 不存在")
            return null
        }
        XhsThreadLog.logDebug("4, ConfigLoader.loadConfig()")
        // configJson keeps the raw text of the last read.
        configJson = FileIOUtils.readFileToStringByPath(FilePathManager.configFilePath) ?: return null
        cachedConfig = GsonUtils.gson.fromJson(configJson, object :
            TypeToken<ThreadPoolConfig>() {}.type)
        return cachedConfig
    }
}
