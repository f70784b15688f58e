/*
 * Deletes plugin files from disk and drops their cached install records and status units. Only the
 * temp-download cleanup catches and logs its own errors, and cleanLowVersionPlugin just queues a
 * task. Each direct deletion checks that the path exists and has the expected kind, so missing
 * files are skipped silently.
 */
package com.lorvodex.petal.pluginmanager.cleaner

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.executor.PetalExecutors
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.utils.annotation.TryCatchReviewed

/**
 * 清理任务触发者
 */
object PetalCleaner {
    /**
     * Refers to the object itself, the same singleton, not a second instance.
     */
    val instance = this

    /**
     * 删除不需要的下载文件
     */
    @TryCatchReviewed
    fun cleanDownloadTmpFile(pluginInfo: PluginInfo) {
        try {
            val downloadFile = PetalPath.downloadFile(pluginInfo)
            // File.delete reports failure by returning false rather than throwing, so only thrown
            // exceptions reach the catch below.
            if (downloadFile.exists() && downloadFile.isFile) {
                downloadFile.delete()
            }
        } catch (e: Throwable) {
            PetalLog.log {
                setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                setMainTag(PetalLogTag.PetalLogMainTag.API)
                setTag("PetalCleaner#cleanDownloadTmpFile")
                setMessage("error when clean download file for ${pluginInfo.pluginName} version: ${pluginInfo.pluginVersion}")
                setError(e)
            }
        }
    }

    /**
     * Same steps as cleanPlugin, with the plugin info taken from the record; the cache entries are
     * removed even when the directory deletion fails partway.
     */
    fun cleanInstalledPlugin(pluginLocalRecord: PluginInstallRecord) {
        val pluginInfo = pluginLocalRecord.pluginInfo
        pluginLocalRecord.run {
            // 删除文件夹
            val pluginVersionDir = PetalPath.pluginVersionDir(pluginInfo)
            if (pluginVersionDir.exists() && pluginVersionDir.isDirectory) {
                pluginVersionDir.deleteRecursively()
            }
            // 清楚缓存记录
            PetalRuntimeCache.removeInstallRecord(pluginInfo)
            PetalRuntimeCache.removeStatusUnit(pluginInfo)
        }
    }

    fun cleanPlugin(pluginInfo: PluginInfo) {
        // 删除文件夹
        val pluginVersionDir = PetalPath.pluginVersionDir(pluginInfo)
        if (pluginVersionDir.exists() && pluginVersionDir.isDirectory) {
            pluginVersionDir.deleteRecursively()
        }
        // 清楚缓存记录
        PetalRuntimeCache.removeInstallRecord(pluginInfo)
        PetalRuntimeCache.removeStatusUnit(pluginInfo)
    }

    /**
     * 清理旧版本的文件
     */
    fun cleanLowVersionPlugin(pluginInfo: PluginInfo) {
        // Queues a CleanLowVersionPluginTask for this plugin on the common executor under the task
        // name delete_low_plugin.
        PetalExecutors.executeOnCommonExecutor(
            "delete_low_plugin",
            CleanLowVersionPluginTask(pluginInfo)
        )
    }

    /**
     * Only removes the version directory; unlike cleanPlugin, it leaves the install record and
     * status unit in PetalRuntimeCache.
     */
    fun deletePluginDir(pluginInfo: PluginInfo) {
        // 删除当前版本所有插件文件
        val pluginVersionDir = PetalPath.pluginVersionDir(pluginInfo)
        if (pluginVersionDir.exists() && pluginVersionDir.isDirectory) {
            pluginVersionDir.deleteRecursively()
        }
    }
}
