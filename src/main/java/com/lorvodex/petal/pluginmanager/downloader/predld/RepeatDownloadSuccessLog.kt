/*
 * Builds a warning-level download entry that announces a plugin download success behind a
 * "[Repeat]" prefix, not at the debug level the plain success log uses.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

class RepeatDownloadSuccessLog protected constructor() : (PetalLog.PetalLogger) -> Unit {
    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_WARN)
        logger.setMainTag(PetalLogTag.PetalLogMainTag.DOWNLOAD)
        logger.setTag(downloader.logTag)
        logger.setMessage("[Repeat] plugin download success! pluginName: ${downloader.pluginInfo.pluginName}")
    }

    lateinit var downloader: PreDownloader
}
