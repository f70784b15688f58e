/*
 * Removes plugin data the current host does not need, in three passes. First, each offline plugin
 * in PetalRuntimeCache loses its database record, download file and APK dir, and is then dropped
 * from the cache. Second, each top-level entry under the root dir, except "tmp", whose name is not
 * a host plugin is deleted. Finally, download cache entries whose version does not satisfy the
 * host are removed.
 */
package com.lorvodex.petal.pluginmanager.cleaner

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.entity.OfflinePlugin
import com.lorvodex.petal.pluginmanager.repo.db
import java.io.File

/**
 * 清理非当前主工程所需要的数据
 *
 * 清理非当前主工程所需调插件数据，包含插件文件、zip、数据bean
 */
open class CleanNotPluginOfCurrHostTask: Runnable {

    override fun run() {
        // 非当前版本的插件需要清理
        val set = mutableSetOf<OfflinePlugin>()
        PetalRuntimeCache.instance.allOfflinePluginSet.forEach {
            deleteOfflinePlugin(it)
            set.add(it)
        }
        // Removal happens after the loop through a separate set, so the cache's set is not changed
        // while it is being iterated.
        PetalRuntimeCache.instance.removeOfflinePlugins(set)

        val rootDir = PetalPath.rootDir
        if (rootDir.exists()) {
            rootDir.listFiles()?.forEach {
                if ("tmp" != it.name && !RuntimeContext.instance.hasHostPlugin(it.name)) {
                    PetalLog.logWith {
                        setLevel(PetalLogTag.PetalLogLevel.PETAL_DEBUG)
                        setMessage("delete invalid: ${it.absolutePath}")
                    }

                    it.deleteRecursively()
                }
            }
        }

        // 主工程版本不匹配
        cleanUnmatchedPluginFiles()
    }

    private fun cleanUnmatchedPluginFiles() {
        val downloadDir = File(PetalPath.downloadCacheDirPath())
        if (!downloadDir.exists()) {
            return
        }

        val pluginFiles = downloadDir.listFiles()
        pluginFiles?.forEach {
            // Names are split on "-", so "foo-1.2.0-3" checks plugin foo at version 1.2.0. Only a
            // false result deletes the entry.
            val info = it.name.split("-")
            if (info.size >= 3) {
                val result = RuntimeContext.instance.isVersionSatisfied(info[0], info[1])
                if (result == false) {
                    it.deleteRecursively()
                }
            }
            else if (!it.isDirectory) {
                it.deleteRecursively()
            }
        }
    }

    /**
     * A missing download file is simply not deleted, and the APK dir is removed only if it exists.
     */
    private fun deleteOfflinePlugin(plugin: OfflinePlugin) {
        db().deletePluginInfo(plugin)

        // 删文件
        PetalPath.downloadFileOf(plugin.pluginName, plugin.pluginVersion, plugin.pluginVersionCode).delete()

        val apkTempPath = PetalPath.pluginApkDirPath(plugin.pluginName, plugin.pluginVersion)
        File(apkTempPath).also {
            if (it.exists()) {
                it.deleteRecursively()
            }
        }
    }
}
