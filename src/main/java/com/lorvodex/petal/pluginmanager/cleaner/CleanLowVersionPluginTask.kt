/*
 * Removes the older version directories of one plugin along with their database records. Each
 * subdirectory under the plugin's name directory whose name differs from pluginInfo.pluginVersion
 * and compares below it is deleted from disk. If the database then holds a record for that name,
 * version and ABI, the record is deleted and handed to PetalCleaner for further cleanup.
 */
package com.lorvodex.petal.pluginmanager.cleaner

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.compareVersion
import com.lorvodex.petal.pluginmanager.repo.db

class CleanLowVersionPluginTask(private var pluginInfo: PluginInfo): Runnable {

    override fun run() {
        val dirPath = PetalPath.pluginDirByName(pluginInfo.pluginName)
        if (dirPath.exists()) {
            val dirList = dirPath.listFiles{ it ->
                return@listFiles it.name != pluginInfo.pluginVersion && compareVersion(it.name, pluginInfo.pluginVersion) < 0
            }

            dirList?.forEach {
                // 删目录
                it.deleteRecursively()

                // 更新数据库
                val lowVersion = db().queryPluginInfo(
                    pluginName = pluginInfo.pluginName,
                    pluginVersion = it.name,
                    abi = pluginInfo.pluginAbi
                )
                // The folder has already been deleted at this point. A version with no matching
                // record therefore loses its files, while the database and PetalCleaner are left
                // untouched.
                if (lowVersion != null) {

                    PetalLog.logWith {
                        setLevel(PetalLogTag.PetalLogLevel.PETAL_DEBUG)
                        setMessage("delete low v: ${it.absolutePath}")
                    }

                    db().deletePluginInfo(lowVersion)
                    PetalCleaner.instance.cleanPlugin(lowVersion)
                }
            }
        }
    }
}
