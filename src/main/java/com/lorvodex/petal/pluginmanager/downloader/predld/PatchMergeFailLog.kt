/*
 * Builds an error-level download log entry saying a patch merge failed, naming the plugin, its
 * version and the numeric code.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

class PatchMergeFailLog protected constructor() : (PetalLog.PetalLogger) -> Unit {

    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
        logger.setMainTag(PetalLogTag.PetalLogMainTag.DOWNLOAD)
        logger.setTag(downloader.logTag)
        logger.setMessage("patch merge  fail:${downloader.pluginInfo.pluginName}:${downloader.pluginInfo.pluginVersion}: code : $code")
    }

    /**
     * downloader must be set before invoke, since the tag, plugin name and version are all read
     * through it.
     */
    lateinit var downloader: PreDownloader
    var code = 0
}
