/*
 * Builds a debug-level entry describing a plugin patch obtained from diff; both fields must be set
 * before invoke.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PatchData
import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PluginInfo

/**
 * diff 得到的插件
 */
class PatchLog: (PetalLogger) -> Unit {
    lateinit var pluginInfo: PluginInfo
    lateinit var patchData : PatchData

    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
        // Combines the local plugin name and version with the patch's own pluginVersion.
        logger.message = "预下载插件patch: ${pluginInfo.pluginName}-${pluginInfo.pluginVersion} diffPluginVersion: ${patchData.pluginVersion}"
    }
}
