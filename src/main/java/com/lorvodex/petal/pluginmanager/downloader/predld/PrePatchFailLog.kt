/*
 * Builds an error-level download entry for a failed pre-patch step, using the downloader's logTag
 * and the error's message.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

class PrePatchFailLog protected constructor() : (PetalLog.PetalLogger) -> Unit {
    lateinit var error: Throwable

    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
        logger.setMainTag(PetalLogTag.PetalLogMainTag.DOWNLOAD)
        logger.setTag(downloader.logTag)
        // A Throwable with no message prints "null" here.
        logger.setMessage("pre patch fail:${error.message}")
    }

    lateinit var downloader: PreDownloader
}
