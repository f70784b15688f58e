package com.lorvodex.download.downloaderv2.log

import com.lorvodex.download.downloader.request.DownloadTimeoutLevel
import com.lorvodex.download.downloaderv2.DownloaderImpl

/**
 * @Description Download File info
 */
class DownloadFileInfo(
    val fileUrl: String,
    val fileSizeKb: Float = 0f
) {
    var elapsedTime = 0L
    var savePath = ""
    var errorCode = 0
    var fileName = ""
    var fileCategory = ""
    var downloader: DownloaderImpl? = null
    var downloaderType = ""
    /**
     * This holds the enum ordinal, so reordering DownloadTimeoutLevel changes the meaning of
     * stored values.
     */
    var timeoutLevel = DownloadTimeoutLevel.DEFAULT_10.ordinal
    var channel = ""
    var taskTag = ""
    var sampled = false

    /**
     * errorCode, elapsedTime and downloader are left out of this text.
     */
    override fun toString(): String {
        return "[${fileUrl}  ${fileName}  ${fileSizeKb}  ${savePath}]"
    }

    /** Set by the download track when the download ends; errorMsg and networkStatus are reported with it. */
    var endTime = 0L
    var errorMsg = ""
    var networkStatus = ""
}
