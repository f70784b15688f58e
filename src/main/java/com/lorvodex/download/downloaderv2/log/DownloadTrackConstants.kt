package com.lorvodex.download.downloaderv2.log

/**
 * @Description track constants
 */
object DownloadTrackConstants {
}
